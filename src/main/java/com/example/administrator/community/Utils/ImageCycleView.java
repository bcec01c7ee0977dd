/*
 * Combines a ViewPager of ImageViews with a row of dot views that mirror the current page.
 * setImageResources builds one dot per URL plus an adapter that loads each picture when the pager
 * creates its page. A page-change listener set in the constructor keeps the dots in step.
 * Auto-advance is a Runnable that reposts itself on a Handler; startImageCycle and stopImageCycle
 * add and remove it, so the cycle runs until it is stopped.
 */
package com.example.administrator.community.Utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.community.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A carousel of pictures from URLs, with a dot for each under them. While cycling it turns to the
 * next picture every few seconds; a tap on a picture is reported with its position.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);
    }

    /**
     * The delay between automatic page turns, in milliseconds.
     */
    private static final long CYCLE_MILLIS = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // The count is zero before setImageResources is called, so the runnable just waits and
            // tries again.
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) {
                // The index wraps to the first picture: with 3 pictures, page 2 goes to (2 + 1) %
                // 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            // It reposts itself every time, even with one picture, so the loop keeps running until
            // stopImageCycle removes it.
            handler.postDelayed(this, CYCLE_MILLIS);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_image_cycle, this);
        pager = (ViewPager) findViewById(R.id.image_cycle_pager);
        dots = (LinearLayout) findViewById(R.id.image_cycle_dots);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /**
     * Shows these pictures. With flag 1 each picture fills the carousel (cropped at its edges);
     * with 0 each is shown whole.
     */
    public void setImageResources(final ArrayList<String> urls, final ImageCycleViewListener listener, int flag) {
        final ImageView.ScaleType scale = flag == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER;
        // Dot size in pixels. Each dot gets half of it as left and right margin, so neighbouring
        // dots sit one dot-size apart.
        int size = getResources().getDimensionPixelSize(R.dimen.image_cycle_dot);
        // Old dots are removed first, so calling this again with a new list does not stack extra
        // dots.
        dots.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            // markDot only toggles the selected state, so this drawable is what makes the current
            // dot look different.
            dot.setBackgroundResource(R.drawable.image_cycle_dot);
            dots.addView(dot, params);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's object is its ImageView itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(scale);
                // The picture loads whenever the pager creates this page. Pages far from the
                // current one are destroyed, so a picture can load again after scrolling back.
                ImageLoader.getInstance().displayImage(urls.get(position), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is the index into urls, captured when the page was made.
                            listener.onImageClick(position, v);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Marks the first dot to match the first page of the new adapter.
        markDot(0);
    }

    public void startImageCycle() {
        // Any pending run is removed first, so repeated starts never run two loops at once.
        stopImageCycle();
        handler.postDelayed(next, CYCLE_MILLIS);
    }

    public void stopImageCycle() {
        handler.removeCallbacks(next);
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setSelected(i == position);
        }
    }
}
