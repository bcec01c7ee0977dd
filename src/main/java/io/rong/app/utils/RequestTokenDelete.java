/*
 * Sends a DeleteTask request and passes its result string to a shared Handler as a Message whose
 * what field is the caller's mark. If the task runs its second callback, it recovers once. It
 * first asks the token endpoint for a new access_token using the stored refresh_token. If that
 * request also runs its second callback, it logs in again with the stored username and password
 * and saves all three token values. Either way the DELETE is then sent once more with the same url
 * and parameters. The constructor must run before deleteResult, because it sets the Handler.
 */
package io.rong.app.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import io.rong.app.DemoContext;
import io.rong.app.model.User;
import io.rong.app.task.DeleteTask;
import io.rong.app.task.LoginTask;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.ui.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTokenDelete {

	/**
	 * Shared by all callers. Each new instance overwrites it, so results go to whichever Handler
	 * was registered last before deleteResult ran.
	 */
	private static Handler mHandler;
	public static String requestTokenUrl = "token";

	public RequestTokenDelete(Handler mHandler) {
		RequestTokenDelete.mHandler = mHandler;
	}

	public static void deleteResult(final String url, final Activity activity,
			final LoadingDialog dialog, final Map<String, String> mParams,
			final int mark) {
		// Read once here so the whole chain, retries included, reports to the same Handler even if
		// the constructor runs again meanwhile. If it is null, sendMessage throws once a result
		// arrives.
		final Handler h = mHandler;
		final DeleteTask task = new DeleteTask(0, activity, url, mParams);
		task.execute(new Runnable() {

			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				String result = task.result;
				Message msg = Message.obtain();
				msg.obj = result;
				// The caller's mark becomes what, so one Handler can tell apart the results of
				// several requests.
				msg.what = mark;
				h.sendMessage(msg);
			}
		}, new Runnable() {

			@Override
			public void run() {
				// A Handler built without a Looper argument binds to the current thread's Looper,
				// so this thread must have one. Posting moves the recovery to a later turn of that
				// loop.
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						postagaintask(activity, url, dialog, mParams, mark, h);
					}
				});
			}
		});
	}

	// refresh_token取得新的token

	private static void postagaintask(final Activity activity,
			final String url, final LoadingDialog dialog,
			final Map<String, String> mParams, final int mark, final Handler h) {
		String refresh_token = DemoContext.getInstance().getSharedPreferences()
				.getString("refresh_token", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("grant_type", "refresh_token");
		map.put("refresh_token", refresh_token);
		final LoginTask task = new LoginTask(0, activity, requestTokenUrl, map);
		task.execute(new Runnable() {

			@Override
			public void run() {
				String result = task.result;
				JSONObject jb = null;
				try {
					jb = new JSONObject(result);
					SharedPreferences.Editor edit = DemoContext.getInstance()
							.getSharedPreferences().edit();
					// A response that is not JSON or lacks access_token is only logged. The retry
					// below still runs with whatever token was stored before.
					edit.putString("access_token", jb.getString("access_token"));
					edit.apply();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				postagaingettask(activity, url, dialog, mParams, mark, h);
			}
		}, new Runnable() {

			@Override
			public void run() {
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Stored credentials default to empty strings when none were saved, and
						// the request is still sent.
						Map<String, String> m = new HashMap<String, String>();
						m.put("username", DemoContext.getInstance()
								.getSharedPreferences()
								.getString(LoginActivity.INTENT_USERNAME, ""));
						m.put("password", DemoContext.getInstance()
								.getSharedPreferences()
								.getString(LoginActivity.INTENT_PASSWORD, ""));
						m.put("grant_type", "password");
						final LoginTask task = new LoginTask(0, activity,
								requestTokenUrl, m);
						task.execute(new Runnable() {

							@Override
							public void run() {
								Gson gson = new Gson();
								String result = task.result;
								User user = gson.fromJson(result, User.class);
								SharedPreferences.Editor edit = DemoContext
										.getInstance()
										.getSharedPreferences().edit();
								edit.putString("access_token",
										user.getAccess_token());
								edit.putString("token_type",
										user.getToken_type());
								edit.putString("refresh_token",
										user.getRefresh_token());
								edit.apply();
								postagaingettask(activity, url, dialog, mParams, mark, h);
							}
						}, new Runnable() {

							@Override
							public void run() {
								if (dialog != null) {
									dialog.dismiss();
								}
								WinToast.toast(activity, "网络错误...");
							}
						});
					}
				});
			}
		});
	}

	// 重新获取数据
	private static void postagaingettask(final Activity activity,
			final String url, final LoadingDialog dialog,
			final Map<String, String> mParams, final int mark, final Handler h) {
		final DeleteTask task = new DeleteTask(0, activity, url, mParams);
		task.execute(new Runnable() {

			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				String result = task.result;
				Message msg = Message.obtain();
				msg.obj = result;
				msg.what = mark;
				h.sendMessage(msg);
			}
		}, new Runnable() {

			@Override
			public void run() {
				// On this last attempt's second callback only the dialog is closed. The Handler
				// gets no message, so callers must not wait for one.
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
		});
	}
}
