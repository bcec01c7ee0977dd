/*
 * Stacks a horizontal bar of equal-width tab labels above a frame that holds every panel, with at
 * most one panel visible. setValue rebuilds tabs and panels from two parallel lists. A tab tap
 * either opens its panel through open() or closes it through onPressBack(). opened holds the index
 * of the visible panel, or -1. Panels that implement ViewBaseAction get show() and hide() calls as
 * they open and close.
 */
package com.example.administrator.community.View.ExView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.R;

import java.util.ArrayList;

/**
 * Filter bar: one tab per title; tapping a tab opens its panel (a ViewBaseAction view) below the
 * bar, tapping it again or pressing back closes it.
 */
public class ExpandTabView extends LinearLayout {

    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private final ArrayList<View> panels = new ArrayList<View>();
    private LinearLayout bar;
    private FrameLayout panelHolder;
    /**
     * This is -1 when no panel is open; otherwise it indexes both tabs and panels.
     */
    private int opened = -1;

    public ExpandTabView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setBackgroundColor(getResources().getColor(R.color.panelC));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * getResources().getDisplayMetrics().density)));
        panelHolder = new FrameLayout(context);
        // The frame stays hidden until a panel opens, so only the bar takes space.
        panelHolder.setVisibility(GONE);
        addView(panelHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * One tab per title; views.get(i) is the panel of tab i.
     */
    public void setValue(ArrayList<String> titles, ArrayList<View> views) {
        // The open panel is closed first, while opened still indexes the old lists.
        onPressBack();
        bar.removeAllViews();
        panelHolder.removeAllViews();
        tabs.clear();
        panels.clear();
        // views must have at least as many entries as titles, or views.get fails; extra views are
        // ignored.
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles.get(i));
            tab.setTextColor(getResources().getColor(R.color.NavbarFont));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opened == position) {
                        onPressBack();
                    } else {
                        open(position);
                    }
                }
            });
            // A width of 0 with weight 1 shares the bar equally between tabs.
            bar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            View panel = views.get(i);
            // A view can have only one parent, so the panel is detached from any earlier holder
            // before being added here.
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            panel.setVisibility(GONE);
            panelHolder.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            panels.add(panel);
        }
    }

    private void open(int position) {
        // Closing the previous panel first keeps at most one panel open and restores its tab's
        // color.
        onPressBack();
        opened = position;
        // The open tab's label is highlighted, and onPressBack sets it back.
        tabs.get(position).setTextColor(getResources().getColor(R.color.wire));
        View panel = panels.get(position);
        panel.setVisibility(VISIBLE);
        panelHolder.setVisibility(VISIBLE);
        if (panel instanceof ViewBaseAction) {
            ((ViewBaseAction) panel).show();
        }
    }

    /**
     * Sets a tab's title; a position without a tab is ignored.
     */
    public void setTitle(String text, int position) {
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).setText(text);
        }
    }

    public String getTitle(int position) {
        if (position >= 0 && position < tabs.size() && tabs.get(position).getText() != null) {
            return tabs.get(position).getText().toString();
        }
        return "";
    }

    /**
     * Closes the open panel; false when none was open.
     */
    public boolean onPressBack() {
        if (opened < 0) {
            return false;
        }
        View panel = panels.get(opened);
        if (panel instanceof ViewBaseAction) {
            ((ViewBaseAction) panel).hide();
        }
        panel.setVisibility(GONE);
        tabs.get(opened).setTextColor(getResources().getColor(R.color.NavbarFont));
        panelHolder.setVisibility(GONE);
        // Resetting to -1 makes the next tap on this same tab open the panel again.
        opened = -1;
        return true;
    }
}
