/* Stand-in for JPush (a push-message service that can't be had here): registers nothing. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }
}
