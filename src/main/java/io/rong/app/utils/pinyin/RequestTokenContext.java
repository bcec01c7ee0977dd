/*
 * Lets adapters call RequestTokenMore.postResult with only a Context. The cast to Activity throws
 * ClassCastException when that context is not an Activity, and the constructor only hands the
 * handler to RequestTokenMore.
 */
package io.rong.app.utils.pinyin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.Map;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.utils.RequestTokenMore;

/** RequestTokenMore.postResult for callers that hold the Activity as a Context (adapters). */
public class RequestTokenContext {

	public RequestTokenContext(Handler mHandler) {
		new RequestTokenMore(mHandler);
	}

	public void postResult(String url, Context context, LoadingDialog dialog, Map<String, String> mParams, int mark) {
		RequestTokenMore.postResult(url, (Activity) context, dialog, mParams, mark);
	}
}
