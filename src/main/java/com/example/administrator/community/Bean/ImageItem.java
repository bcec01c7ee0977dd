/*
 * Pairs a picked image's file path with a thumbnail that is decoded on demand, downsampled and
 * then cached until the path changes.
 */
package com.example.administrator.community.Bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One picked image: its file path, and a small thumbnail of it for the grid cells.
 */
public class ImageItem {
    /** Longest side of the thumbnail, in pixels. */
    private static final int THUMB_SIZE = 200;

    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // Dropping the old thumbnail makes the next getBitmap decode the new file instead of
        // returning the previous image.
        this.bitmap = null;
    }

    /**
     * The thumbnail, decoded from the file on first use and kept; null when the file cannot be
     * decoded.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first pass reads only the width and height, without allocating pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opt);
            int sample = 1;
            // The sample doubles while both halved sides are still at least THUMB_SIZE. For
            // 1600x1200 it goes 1, 2, 4 and stops there, since 1200/8 is 150, so the thumbnail is
            // 400x300. An undecodable file keeps a sample of 1.
            while (opt.outWidth / (sample * 2) >= THUMB_SIZE && opt.outHeight / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = sample;
            // decodeFile returns null on failure, and because bitmap then stays null, a later call
            // tries again.
            bitmap = BitmapFactory.decodeFile(imagePath, opt);
        }
        return bitmap;
    }
}
