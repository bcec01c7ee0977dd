/*
 * Stand-in for RongCloud IM's RongIM (a hosted chat service that can't be had here):
 * the members the app calls, keeping conversations in memory on this device.
 */
package io.rong.imkit;

import android.content.Context;

public class RongIM {

    private static RongIM instance;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }
}
