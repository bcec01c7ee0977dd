/*
 * A dialog whose whole content is one ProgressBar. Because it is not cancelable, the back key does
 * not close it, and callers must dismiss it.
 */
package io.rong.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner shown while a request runs; it can't be cancelled by the user. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
