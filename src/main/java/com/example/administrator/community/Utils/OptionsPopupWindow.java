/*
 * Shows up to five NumberPicker wheels in a popup. This class fills the first two and leaves the
 * rest to subclasses through the protected wheels array and showWheel. setPicker hides wheels 1 to
 * 4 and fills wheel 0, plus wheel 1 when there is a second list. With linkage, a value listener
 * refills wheel 1 from the list at wheel 0's new position. On confirm the popup closes and, unless
 * the first list was empty, onSubmit passes the wheel positions to the listener.
 */
package com.example.administrator.community.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.example.administrator.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker at the bottom of the screen: one wheel, or two where the second lists the entries of
 * the first wheel's choice. "确定" reports the chosen positions; "取消" only closes it.
 */
public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /**
     * All five wheels from the layout, in order; subclasses index this array directly.
     */
    protected final NumberPicker[] wheels;
    /**
     * True when wheel 0 has no real items; confirm then closes the popup without reporting.
     */
    private boolean empty;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Context context) {
        // The final true makes the popup focusable, so it takes key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.pw_options, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        wheels = new NumberPicker[]{(NumberPicker) root.findViewById(R.id.options_wheel1),
                (NumberPicker) root.findViewById(R.id.options_wheel2), (NumberPicker) root.findViewById(R.id.options_wheel3),
                (NumberPicker) root.findViewById(R.id.options_wheel4), (NumberPicker) root.findViewById(R.id.options_wheel5)};
        // A background is set because a PopupWindow on older platform versions dismisses on
        // outside touches only when it has one.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        root.findViewById(R.id.options_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.options_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!empty) {
                    onSubmit();
                }
            }
        });
    }

    public void setPicker(ArrayList<String> options1) {
        setPicker(options1, null, false);
    }

    /** With linkage, turning the first wheel fills the second with options2 of that position. */
    public void setPicker(ArrayList<String> options1, final ArrayList<ArrayList<String>> options2, boolean linkage) {
        // The loop starts at 1 because wheel 0 is always shown. Other wheels appear only when a
        // caller fills them again.
        for (int i = 1; i < wheels.length; i++) {
            wheels[i].setVisibility(View.GONE);
        }
        showWheel(0, options1);
        empty = options1.isEmpty();
        // This clears a listener left by an earlier call, so an unlinked picker never refills
        // wheel 1.
        wheels[0].setOnValueChangedListener(null);
        if (options2 != null && !options2.isEmpty()) {
            // Wheel 1 starts with the entries for position 0, matching wheel 0's starting value.
            showWheel(1, options2.get(0));
            if (linkage) {
                wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // newVal is a position in options1, so options2 needs one list per entry
                        // of options1. Wheel 1 goes back to its first item on every turn.
                        showWheel(1, options2.get(newVal));
                    }
                });
            }
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /** Shows wheel number index with these items, on the first one. */
    protected void showWheel(int index, List<String> items) {
        NumberPicker wheel = wheels[index];
        // The old labels are cleared first, so they are never paired with a range longer than they
        // are.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // Three items give the range 0 to 2. An empty list still gets 0 to 0, shown as a single
        // blank entry.
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        wheel.setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[items.size()]));
        wheel.setValue(0);
        // Wrapping is turned off here; OptionsPopupWindowTwo turns it back on for all wheels after
        // calling this.
        wheel.setWrapSelectorWheel(false);
        wheel.setVisibility(View.VISIBLE);
    }

    /** Reports the chosen positions when "确定" is tapped. */
    protected void onSubmit() {
        if (listener != null) {
            // Wheels 1 and 2 are read even when hidden, and a hidden wheel reports whatever value
            // it currently holds.
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
        }
    }
}
