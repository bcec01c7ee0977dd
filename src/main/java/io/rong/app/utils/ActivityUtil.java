/*
 * Holds the network check. With no active network info, or info that is not connected,
 * isNetWorkAvailable returns false; ArticleTest produces that case by clearing the active network.
 */
package io.rong.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ActivityUtil {

	/** True when the device reports a connected network (or has no connectivity service to ask). */
	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return true;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
