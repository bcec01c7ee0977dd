/*
 * Adds nothing to AlertDialog beyond a public constructor that takes only a context.
 */
package io.rong.app.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/** The app's alert dialog: a plain AlertDialog that callers fill with a title, a view and buttons. */
public class MyAlertDialog extends AlertDialog {

    public MyAlertDialog(Context context) {
        super(context);
    }
}
