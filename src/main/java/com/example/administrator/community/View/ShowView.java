/*
 * Builds a popup around a given view and shows it in one static call.
 */
package com.example.administrator.community.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/** Opens a view as a popup over the screen (the share panels). */
public class ShowView {

    /**
     * Shows content in a popup of this size, placed by gravity over the window that holds anchor;
     * a tap outside closes it. Returns the popup, to be closed by the caller.
     */
    public static PopupWindow showPopAsLocation(View content, int width, int height, View anchor, Activity activity,
            int gravity, boolean focusable) {
        PopupWindow popup = new PopupWindow(content, width, height, focusable);
        // The clear background gives the popup no frame of its own; together with outside
        // touchable it lets a tap outside dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Showing is skipped while the activity is finishing, and the caller then gets back a
        // popup that was never shown.
        if (!activity.isFinishing()) {
            popup.showAtLocation(anchor, gravity, 0, 0);
        }
        return popup;
    }
}
