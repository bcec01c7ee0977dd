/*
 * Starts the app the way a device launcher would, inside Robolectric. It points the app at the
 * stub server, resolves the manifest's MAIN/LAUNCHER activity for this package, builds that
 * activity and sets it up. It then lets main-looper work and server replies run for about three
 * seconds. Finally it prints the activity's class name and every non-empty visible text in the
 * window's view tree, walked depth-first so the lines come out in layout order.
 */
package com.example.administrator.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not a test): launches the manifest's launcher Activity against the
 * running stub server and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Runs before the activity is built so that calls made during setup already see what
        // useServer configures.
        TestSupport.useServer();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; with no launcher activity in the manifest, get(0) throws and the
        // run fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the intent explicit, so the built activity receives the same intent a
        // launcher would send.
        Activity activity = Robolectric.buildActivity(type, main.setClassName(launcher.activityInfo.packageName,
                launcher.activityInfo.name)).setup().get();
        // Polls for three seconds instead of idling once: replies from background threads post to
        // the main looper later, and each 50 ms sleep gives them time to arrive before the next
        // idle.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StringBuilder screen = new StringBuilder("Screen: " + type.getSimpleName() + "\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    private static void print(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so nothing below it is printed even if visible
        // itself.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
