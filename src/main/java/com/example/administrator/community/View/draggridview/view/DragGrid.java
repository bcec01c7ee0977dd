/*
 * Adds to GridView an edit mode that a long press enters and stopEditMode leaves. While it is on,
 * layoutChildren gives every visible tile a looping shake, and onTouchEvent turns finger movement
 * into tile moves through DragAdapter.exchange. The mode lives both in the editMode field and in
 * static NavFragment flags, which DragAdapter reads to show delete marks, so every change calls
 * refresh to make the adapter redraw.
 */
package com.example.administrator.community.View.draggridview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.administrator.community.Fragment.NavFragment;
import com.example.administrator.community.View.draggridview.adapter.DragAdapter;

/**
 * The home grid of tiles. A long press starts edit mode (the tiles shake and show their delete
 * marks); dragging the pressed tile over another moves it there. The grid's fragment ends edit
 * mode. Plain taps reach the item click listener as in any grid.
 */
public class DragGrid extends GridView {

    private boolean editMode;
    private boolean wobble = true;
    /**
     * Adapter position of the tile under the finger during a drag, or INVALID_POSITION when no
     * drag is under way; only a long press starts one.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                editMode = true;
                dragPosition = position;
                NavFragment.isMove = true;
                NavFragment.isItemShake = true;
                refresh();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
        NavFragment.isItemShake = false;
        refresh();
    }

    /** Whether the tiles shake while the grid is in edit mode. */
    public void setWobbleInEditMode(boolean wobble) {
        this.wobble = wobble;
        refresh();
    }

    private void refresh() {
        // Only a DragAdapter is told; any other adapter is left alone.
        if (getAdapter() instanceof DragAdapter) {
            ((DragAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (editMode && wobble) {
                // A tile that already has an animation keeps it, so relayouts during edit mode do
                // not restart the shake.
                if (child.getAnimation() == null) {
                    // Swings 2 degrees each way about the tile's centre, 120 ms per half swing,
                    // reversing without end.
                    RotateAnimation shake = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    shake.setDuration(120);
                    shake.setRepeatMode(Animation.REVERSE);
                    shake.setRepeatCount(Animation.INFINITE);
                    child.startAnimation(shake);
                }
            } else {
                // Leaving edit mode or turning wobble off stops every shake on the next layout,
                // which refresh brings about.
                child.clearAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an active drag, touches go to GridView, so after the finger lifts, taps and
        // scrolling work as usual even in edit mode.
        if (editMode && dragPosition != INVALID_POSITION && getAdapter() instanceof DragAdapter) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    int position = pointToPosition((int) event.getX(), (int) event.getY());
                    // Dragging tile 0 over position 3 moves it there and makes 3 the drag position
                    // for the next move; a refused exchange, as with tile 13, keeps the old
                    // position.
                    if (position != INVALID_POSITION && position != dragPosition
                            && ((DragAdapter) getAdapter()).exchange(dragPosition, position)) {
                        dragPosition = position;
                    }
                    // Move events are consumed during a drag, so the grid does not scroll under
                    // the finger.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting the finger ends the drag but leaves edit mode on.
                    dragPosition = INVALID_POSITION;
                    return true;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
