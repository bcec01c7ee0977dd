/*
 * Fills all five wheels of the parent popup and swaps in a five-value listener. setPicker reuses
 * the parent's one-list setPicker for wheel 0, then fills wheels 1 to 4 directly. onSubmit is
 * overridden, so the parent's three-value listener is never called.
 */
package com.example.administrator.community.Utils.lib;

import android.content.Context;
import android.view.View;

import com.example.administrator.community.Utils.OptionsPopupWindow;

import java.util.ArrayList;

/**
 * A picker of five independent wheels (for example year, month, day, start and end hour); "确定"
 * reports the five chosen positions.
 */
public class OptionsPopupWindowTwo extends OptionsPopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, int options4, int options5);
    }

    /**
     * Kept apart from the parent's private listener; only this one is used by onSubmit below.
     */
    private OnOptionsSelectListener listener;

    public OptionsPopupWindowTwo(Context context) {
        super(context);
    }

    /** With cyclic, each wheel runs on from its last item to its first. */
    public void setPicker(ArrayList<String> options1, ArrayList<String> options2, ArrayList<String> options3,
            ArrayList<String> options4, ArrayList<String> options5, boolean cyclic) {
        // The one-list call also sets the empty flag from options1 and clears any wheel-0
        // listener.
        setPicker(options1);
        showWheel(1, options2);
        showWheel(2, options3);
        showWheel(3, options4);
        showWheel(4, options5);
        // This runs after showWheel has turned wrapping off, so the cyclic setting is what stays.
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setWrapSelectorWheel(cyclic);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(),
                    wheels[3].getValue(), wheels[4].getValue());
        }
    }
}
