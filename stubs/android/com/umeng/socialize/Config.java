/* Stand-in for Umeng's share and sign-in settings: the dialog the app hands in to show while a platform opens. */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;
}
