/*
 * Shows short toasts from a string resource or from text; null text shows an empty toast instead
 * of being passed to Toast.
 */
package io.rong.app.ui.widget;

import android.content.Context;
import android.widget.Toast;

public class WinToast {

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, CharSequence text) {
        Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }
}
