/*
 * Keeps one Volley queue for the app and sends form POSTs whose body comes from getParams; the
 * reply string goes to the Handler set by the most recent constructor.
 */
package io.rong.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/** A Volley form POST to the backend; the reply body goes to the handler as the given what. */
public class VollyUtil {

	private static Handler mHandler;

	private static RequestQueue sQueue;

	public static synchronized RequestQueue getQueue(Context context) {
		if (sQueue == null) {
			// The queue is built on the application context, so it does not hold the first
			// caller's Activity.
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}

	public VollyUtil(Handler mHandler) {
		VollyUtil.mHandler = mHandler;
	}

	public static void VollyPost(String path, Context context, final int what, final Map<String, String> params) {
		final Handler handler = mHandler;
		// The path is appended as given; unlike in HttpTask, a leading "/" is not removed, so it
		// would give a double slash after the root.
		StringRequest request = new StringRequest(Request.Method.POST, XlzxUtil.HTTP_MAIN_URL + path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handler.sendMessage(Message.obtain(handler, what, response));
					}
				}, new Response.ErrorListener() {
					// An error response sends no message, so the handler hears only successful
					// replies.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		getQueue(context).add(request);
	}
}
