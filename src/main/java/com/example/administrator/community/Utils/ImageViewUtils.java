/*
 * Static helpers around the shared ImageLoader singleton. Universal Image Loader must already be
 * initialised before either method is called.
 */
package com.example.administrator.community.Utils;

import android.widget.ImageView;

import com.example.administrator.community.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows a picture from a URL in an image view, through the app's image loader and its caches. */
public class ImageViewUtils {

    /**
     * Built once and reused. One default icon covers loading, an empty URL and a failed load, and
     * results are cached both in memory and on disk.
     */
    private static final DisplayImageOptions FACE = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_normal).showImageForEmptyUri(R.mipmap.icon_normal)
            .showImageOnFail(R.mipmap.icon_normal).cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Uses whatever default display options the loader was configured with.
     */
    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /** A user's face: the default face shows while it loads and when there is none. */
    public static void displayImageFace(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, FACE);
    }
}
