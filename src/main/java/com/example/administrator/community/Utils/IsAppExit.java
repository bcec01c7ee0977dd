/*
 * Asks the package manager for the named package's info. A NameNotFoundException from that lookup
 * is the signal that the app is absent; the flags of 0 request no extra details.
 */
package com.example.administrator.community.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Tells whether another app is installed on the device. */
public class IsAppExit {

    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
