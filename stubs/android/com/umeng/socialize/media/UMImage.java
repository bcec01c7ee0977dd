/* Stand-in for Umeng's UMImage: the picture of a share, by address or by resource id (it reaches no platform here). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
