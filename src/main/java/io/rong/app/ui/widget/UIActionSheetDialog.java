/*
 * Builds a bottom sheet from rows added one at a time into action_sheet_items. Each row is
 * inflated from item_action_sheet and tied to its number, and the cancel view dismisses the sheet
 * without calling the listener.
 */
package io.rong.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.R;

/**
 * A sheet of choices at the bottom of the screen, with a cancel row. A tapped choice is reported
 * by its number, counted from 1 in the order the choices were added, and closes the sheet.
 */
public class UIActionSheetDialog extends Dialog {

    public interface OnActionSheetClickListener {
        void onClick(int which);
    }

    private final TextView title;
    private final LinearLayout items;
    private OnActionSheetClickListener listener;

    public UIActionSheetDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_action_sheet);
        title = (TextView) findViewById(R.id.action_sheet_title);
        items = (LinearLayout) findViewById(R.id.action_sheet_items);
        findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Bottom gravity together with a match-parent width makes the sheet span the whole width
        // of the screen at its foot.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void addSheetItem(String text, int color) {
        // The number is fixed when the row is added: with two rows already present, the third row
        // added reports 3.
        final int which = items.getChildCount() + 1;
        TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_action_sheet, items, false);
        item.setText(text);
        item.setTextColor(color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so the listener is called with
                // the sheet already closed.
                dismiss();
                // The listener is read at tap time, so it may be set before or after rows are
                // added; with no listener set, a tap only closes the sheet.
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        items.addView(item);
    }

    public void setOnActionSheetClickListener(OnActionSheetClickListener listener) {
        this.listener = listener;
    }
}
