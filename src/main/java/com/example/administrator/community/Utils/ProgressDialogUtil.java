/*
 * Builds one ProgressDialog up front and shows or closes it on request. closeProgress does nothing
 * when the dialog is not showing, so it may be called more than once.
 */
package com.example.administrator.community.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinning progress dialog with a title and a message, shown while a task runs. */
public class ProgressDialogUtil {

    private final ProgressDialog dialog;

    public ProgressDialogUtil(Context context, int titleRes, int messageRes, boolean cancelable) {
        dialog = new ProgressDialog(context);
        dialog.setTitle(titleRes);
        dialog.setMessage(context.getString(messageRes));
        dialog.setCancelable(cancelable);
    }

    public void showProgress() {
        dialog.show();
    }

    public void closeProgress() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
