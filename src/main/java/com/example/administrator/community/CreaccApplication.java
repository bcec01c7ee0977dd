/*
 * Runs once at process start. It keeps the application context in a static field, hands the
 * server_url string resource to XlzxUtil, and sets up the global image loader so that every
 * display caches in memory and on disk by default. getValidImageUrl turns stored image paths into
 * URLs the loader can fetch.
 */
package com.example.administrator.community;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.app.utils.XlzxUtil;

/** The app's Application: the base URL setting and the image loader. io.rong.app.App extends it. */
public class CreaccApplication extends Application {

    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        XlzxUtil.setServerUrl(getString(R.string.server_url));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // The disk cache sits in the app's cache directory and has no size limit.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(getCacheDir()))
                .defaultDisplayImageOptions(options).build());
    }

    /** A stored image path ("../Upload/a.jpg") as a URL; a full URL stays as it is. */
    public static String getValidImageUrl(String path) {
        // null passes through unchanged, and so does anything starting with "http", which includes
        // "https".
        if (path == null || path.startsWith("http")) {
            return path;
        }
        // Assumes the first three characters are the "../" prefix and drops them whatever they
        // are, so "../Upload/a.jpg" becomes HTTP_IMAGE_URL + "Upload/a.jpg".
        return XlzxUtil.HTTP_IMAGE_URL + path.substring(3);
    }
}
