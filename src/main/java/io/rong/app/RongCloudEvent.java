/*
 * Keeps one instance of the chat event hooks, made by init from App.onCreate in the main process.
 * getInstance returns null before that, and setOtherListener registers nothing.
 */
package io.rong.app;

import android.content.Context;

/** The app's chat event hooks. The chat service's stand-in needs no listeners beyond those the screens set. */
public class RongCloudEvent {

    private static RongCloudEvent instance;

    private RongCloudEvent(Context context) {
    }

    public static void init(Context context) {
        instance = new RongCloudEvent(context);
    }

    public static RongCloudEvent getInstance() {
        return instance;
    }

    public void setOtherListener() {
    }
}
