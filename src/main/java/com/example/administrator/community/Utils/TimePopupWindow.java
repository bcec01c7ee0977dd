/*
 * Wraps a DatePicker in a popup. The overload of showAtLocation sets the picker to a given date
 * before opening. Confirm closes the popup and turns the picker's year, month and day into a
 * midnight Date for the listener.
 */
package com.example.administrator.community.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.example.administrator.community.R;

import java.util.Calendar;
import java.util.Date;

/** A date picker at the bottom of the screen; "确定" reports the chosen day, "取消" only closes it. */
public class TimePopupWindow extends PopupWindow {

    /** What the picker asks for. */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final DatePicker datePicker;
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type) {
        super(LayoutInflater.from(context).inflate(R.layout.pw_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        datePicker = (DatePicker) root.findViewById(R.id.time_date);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        root.findViewById(R.id.time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.time_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    Calendar day = Calendar.getInstance();
                    // clear() zeros the hour, minute, second and millisecond, so the Date is the
                    // start of the chosen day in the default time zone.
                    day.clear();
                    // DatePicker months are zero-based like Calendar's, so they pass through
                    // unchanged: March is 2 in both.
                    day.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    listener.onTimeSelect(day.getTime());
                }
            }
        });
    }

    /** Opens on the given day. */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // Calendar.MONTH is zero-based, as updateDate expects.
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // With four arguments, this calls the plain PopupWindow method rather than recursing into
        // this overload.
        showAtLocation(parent, gravity, x, y);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
