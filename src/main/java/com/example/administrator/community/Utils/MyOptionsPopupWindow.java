/*
 * Adds nothing to OptionsPopupWindow; it only passes the context on to the parent constructor.
 */
package com.example.administrator.community.Utils;

import android.content.Context;

/** The city picker of the registration form: the same wheels as OptionsPopupWindow. */
public class MyOptionsPopupWindow extends OptionsPopupWindow {

    public MyOptionsPopupWindow(Context context) {
        super(context);
    }
}
