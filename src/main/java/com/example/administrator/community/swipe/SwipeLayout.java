/*
 * Lays the content across the full width and the menu just past its right edge, then reveals the
 * menu by scrolling the layout itself, so scrollX runs from 0 when closed to the menu's width when
 * open. onInterceptTouchEvent records where a gesture starts and takes it over once it turns
 * sideways; onTouchEvent then follows the finger and settles open or closed. It expects exactly
 * two children.
 */
package com.example.administrator.community.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row that slides left to show a menu. The first child is the row's content and fills it;
 * the second, the menu, waits to its right. A sideways drag moves both; on release the row stays
 * open when more than half the menu shows, else it closes. A tap while open closes it.
 */
public class SwipeLayout extends ViewGroup {

    /**
     * Smallest movement that counts as a drag, from the system's touch settings.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * scrollX when the finger went down, so a drag that starts on an open row carries on from the
     * open place.
     */
    private int downScroll;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        View menu = getChildAt(1);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Under an unspecified width, as in a horizontal scroller, the content's own width is used
        // instead.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = content.getMeasuredWidth();
        }
        int height = content.getMeasuredHeight();
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The menu takes its natural width and the row's height, so its width sets how far the row
        // opens.
        menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        View menu = getChildAt(1);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // The menu starts at the content's right edge, out of view until the layout scrolls left.
        menu.layout(content.getMeasuredWidth(), 0, content.getMeasuredWidth() + menu.getMeasuredWidth(),
                menu.getMeasuredHeight());
    }

    private int menuWidth() {
        return getChildAt(1).getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downScroll = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // The sideways distance must beat both the slop and the vertical distance, so a
                // mostly vertical swipe stays with the parent list; once a drag starts, the parent
                // is told not to take the gesture back.
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes the row instead of reaching it.
                if (getScrollX() > 0 && event.getX() < getWidth() - getScrollX()) {
                    // With a 400-wide row open by 120, the content shows from 0 to 280, so a lift
                    // at x 250 closes the row, and true keeps that tap from the content.
                    scrollTo(0, 0);
                    return true;
                }
                break;
            default:
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the later events coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Down at x 300 on a closed row and the finger now at 240 gives 60; the clamp
                // keeps the result between 0 and the menu width, say 0 to 120.
                int x = downScroll + (int) (downX - event.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Half-way rule: with a 120-wide menu, a scroll of 61 opens fully and 60 closes.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
