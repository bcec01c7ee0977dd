/*
 * Draws a single bitmap at a given offset and nothing else; setBitmapShow replaces the picture and
 * its place, then asks for a redraw.
 */
package com.example.administrator.community.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** A view that draws a part of a picture (a score's share of its stars) at a given place. */
public class PoritionView extends View {

    private Bitmap bitmap;
    private int left;
    private int top;

    public PoritionView(Context context) {
        super(context);
    }

    public void setBitmapShow(Bitmap bitmap, int left, int top) {
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        // Without invalidate the new bitmap would wait for some other redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first setBitmapShow there is no bitmap, so only the background is drawn.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }
}
