/*
 * Draws a horizontal progress bar as two round-capped lines whose stroke width equals the view
 * height. A full-width background track is drawn first, then a foreground line from the left end
 * whose length scales with a progress between 0 and 1. The initial progress and both colors come
 * from XML attributes. onSizeChanged raises a flag that makes onDraw read the view's size again.
 */
package com.example.administrator.community.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.administrator.community.R;

public class CCProgressView extends View {

	private Paint mPaint = new Paint();

	private float mProgress;

	private int mWidth;
	private int mHeight;
	private int mBackgroundColor;
	private int mForegroundColor;
	private boolean mIsSizeChanged = true;
	private int mRadius;

	public CCProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CCProgressView);

		try {
			// The styleable entries are read by index: 0 is the progress (default 0), 1 is the
			// background color and 2 is the foreground color, with fallbacks from color resources.
			mProgress = typedArray.getFloat(0, 0);
			mBackgroundColor = typedArray.getColor(1, getResources().getColor(R.color.wire2));
			mForegroundColor = typedArray.getColor(2, getResources().getColor(R.color.wire));
		} finally {
			typedArray.recycle();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mIsSizeChanged = true;
	}

	/**
	 * Clamps the value into 0..1, for example 1.4 becomes 1 and -0.2 becomes 0. It then uses
	 * postInvalidate, which is safe to call off the UI thread.
	 */
	public void setProgress(float progress) {
		if (progress > 1) {
			progress = 1;
		} else if (progress < 0) {
			progress = 0;
		}

		mProgress = progress;

		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mIsSizeChanged) {
			mWidth = getWidth();
			mHeight = getHeight();
			// Round caps stick out half a stroke width beyond each endpoint, so the endpoints are
			// inset by the radius to keep the caps inside the view.
			mRadius = mHeight / 2;

			mPaint.setStrokeWidth(mHeight);
		}

		mPaint.setColor(mBackgroundColor);
		canvas.drawLine(mRadius, mRadius, mWidth - mRadius, mRadius, mPaint);

		mPaint.setColor(mForegroundColor);
		// The foreground spans (width - height) * progress past the left inset. Example: width
		// 200, height 20 gives radius 10 and a track from 10 to 190, and progress 0.5 ends the
		// foreground at 10 + 180 * 0.5 = 100.
		canvas.drawLine(mRadius, mRadius, mRadius
				+ (mWidth - mHeight) * mProgress, mRadius, mPaint);
	}
}
