/*
 * Forwards to RequestTokenMore's static calls; the constructor only passes the handler on through
 * a RequestTokenMore instance that it does not keep.
 */
package io.rong.app.utils;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

import io.rong.app.ui.widget.LoadingDialog;

/** RequestTokenMore with fixed reply codes: 1 for a GET, 2 for a POST. */
public class RequestToken {

	public RequestToken(Handler mHandler) {
		new RequestTokenMore(mHandler);
	}

	public static void getResult(String url, Activity activity, LoadingDialog dialog) {
		RequestTokenMore.getResult(url, activity, dialog, 1);
	}

	public static void postResult(String url, Activity activity, LoadingDialog dialog, Map<String, String> mParams) {
		RequestTokenMore.postResult(url, activity, dialog, mParams, 2);
	}
}
