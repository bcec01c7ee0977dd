/*
 * Adds nothing to ImageCycleView. It only passes the inflation constructor through, giving layouts
 * a separate class name.
 */
package com.example.administrator.community.Utils;

import android.content.Context;
import android.util.AttributeSet;

/** The topic screen's carousel: the same as ImageCycleView. */
public class ImageCycleView2 extends ImageCycleView {

    public ImageCycleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
