package com.example.administrator.community.Fragment;

import android.support.v4.app.Fragment;

/**
 * A field type of ReservationConsultationActivity; the screen shows its day tables with
 * TableFragment and never creates this one.
 */
public class ReservationConsultationFragment extends Fragment {
}
