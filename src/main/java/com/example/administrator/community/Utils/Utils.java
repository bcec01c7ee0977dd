/*
 * Static helpers whose only shared state is lastClickTime, which isFastDoubleClick reads and
 * updates for every caller.
 */
package com.example.administrator.community.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Small helpers shared by the screens: empty text, the current time, and double-tap guarding. */
public class Utils {

    /** Taps closer together than this count as one. */
    private static final long DOUBLE_CLICK_MILLIS = 800;

    private static long lastClickTime;

    public static boolean isEmpty(CharSequence text) {
        // Text made only of whitespace counts as empty.
        return text == null || text.toString().trim().length() == 0;
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** True when the previous call came less than DOUBLE_CLICK_MILLIS ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MILLIS;
        // Every call stores its own time, so taps 500 ms apart keep counting as fast: false at 0,
        // true at 500, true at 1000.
        lastClickTime = now;
        return fast;
    }
}
