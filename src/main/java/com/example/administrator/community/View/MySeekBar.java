/*
 * A SeekBar that, when the user releases the thumb, snaps its progress to the nearest of 0, 25,
 * 50, 75 or 100. It then reports the matching step index, 0 to 4, through the listener's
 * onProgressChanged with fromUser true. Start-of-touch events and changes during a drag are not
 * passed on. The thresholds assume a range of 0 to 100.
 */
package com.example.administrator.community.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {
	private OnSeekBarChangeListener mSeekListener;
	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is called directly because the override below only stores the caller's listener.
		// The internal listener installed here is the one the SeekBar actually uses.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				// snaps to the nearest of five steps and reports the step index
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int seekProgress = seekBar.getProgress();

					// Cut-offs sit midway between steps. For example, releasing at 40 falls in
					// 38..62, snaps to 50 and reports index 2.
					if (seekProgress < 13) {
						seekBar.setProgress(0);

						if (mSeekListener != null) {
							mSeekListener.onProgressChanged(seekBar, 0, true);
						}
					} else if (seekProgress >= 13 && seekProgress < 38) {
						seekBar.setProgress(25);

						if (mSeekListener != null) {
							mSeekListener.onProgressChanged(seekBar, 1, true);
						}
					} else if (seekProgress >= 38 && seekProgress < 63) {
						seekBar.setProgress(50);

						if (mSeekListener != null) {
							mSeekListener.onProgressChanged(seekBar, 2, true);
						}
					} else if (seekProgress >= 63 && seekProgress < 88) {
						seekBar.setProgress(75);

						if (mSeekListener != null) {
							mSeekListener.onProgressChanged(seekBar, 3, true);
						}
					} else if (seekProgress >= 88) {
						seekBar.setProgress(100);

						if (mSeekListener != null) {
							mSeekListener.onProgressChanged(seekBar, 4, true);
						}
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});
	}

	/**
	 * The caller's listener is kept and receives only the snapped step index; passing null stops
	 * all reporting.
	 */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mSeekListener = l;
	}
}
