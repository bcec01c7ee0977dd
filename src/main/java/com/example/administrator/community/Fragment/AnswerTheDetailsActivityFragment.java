package com.example.administrator.community.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.community.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class AnswerTheDetailsActivityFragment extends Fragment {


    /**
     * Only inflates a static layout, with no data binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_answer__the__details, container, false);
    }
}
