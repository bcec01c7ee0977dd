/*
 * Stand-in for JPush (a push-message service that can't be had here): registers nothing, so the
 * registration id is empty and no message ever arrives; setting an alias and tags always succeeds.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /**
     * Does nothing here, where JPush's own init starts its push service.
     */
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Answers the callback at once with result 0 (success). */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
