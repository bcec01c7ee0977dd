/*
 * Sends GETs and form POSTs without a token through HttpTask and hands each reply body to one
 * shared Handler, as a Message whose what is the caller's mark.
 */
package io.rong.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import io.rong.app.task.GetTask;
import io.rong.app.task.HttpTask;
import io.rong.app.task.LoginTask;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;

/** RequestTokenMore's twin for calls made without a token: no refresh chain; a failed reply's body is handed on too. */
public class RequestNormalMore {

	private static Handler mHandler;

	public RequestNormalMore(Handler mHandler) {
		// The handler is static, so the most recently constructed instance decides where the
		// replies of later calls go.
		RequestNormalMore.mHandler = mHandler;
	}

	public static void getResult(String url, Context context, LoadingDialog dialog, int mark) {
		send(new GetTask(context, url), context, dialog, mark);
	}

	public static void postResult(String url, Context context, LoadingDialog dialog,
			Map<String, String> mParams, int mark) {
		send(new LoginTask(0, context, url, mParams), context, dialog, mark);
	}

	private static void send(final HttpTask task, final Context context, final LoadingDialog dialog, final int mark) {
		// The handler is read once, when the request starts, so a new instance made while the
		// request runs does not redirect this reply.
		final Handler handler = mHandler;
		Runnable done = new Runnable() {

			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				// A null result means no body at all, either from an exception or from a missing
				// error stream; then only a toast shows and no message is sent.
				if (task.result == null) {
					WinToast.toast(context, "网络错误...");
					return;
				}
				Message msg = Message.obtain();
				msg.obj = task.result;
				msg.what = mark;
				handler.sendMessage(msg);
			}
		};
		task.execute(done, done);
	}
}
