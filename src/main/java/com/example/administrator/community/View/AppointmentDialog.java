/*
 * Shows a popup for one appointment row and picks which action icons to show from the
 * appointment's status code and from whether the current time falls between its begin and end
 * times. Agree and refuse post a new status to the order-update endpoint. When the reply reaches
 * the handler and reports success, the shared list row at the given position takes that status and
 * the list adapter is refreshed. Chat opens a private conversation with the appointment's user.
 * The time icon opens the time-change screen with the order id and the appointment length in
 * minutes.
 */
package com.example.administrator.community.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.community.Bean.AppointmentInfo;
import com.example.administrator.community.ChangeTimeActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.UserAppointmentListActivity;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;
import io.rong.imkit.RongIM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentDialog extends Dialog {
	/**
	 * Host activity, used for the loading dialog, the toasts and for starting the chat and
	 * time-change screens.
	 */
	private Activity context;
	private AppointmentInfo info;
	private View view;
	private LoadingDialog mDialog;
	/**
	 * Index into UserAppointmentListActivity.list of the row this dialog acts on; it must still be
	 * a valid index when a success reply arrives.
	 */
	private int position = 0;
	/**
	 * Status last sent by agree ("1") or refuse ("5"); the handler reads it to update the row, so
	 * it must be set before postData runs.
	 */
	private String type;

	// set to "true" when the current time lies within the appointment
	private String underWay = "";
	/**
	 * Only this constructor sets info and inflates view, and onCreate reads both, so a dialog
	 * built with the other two constructors fails when shown.
	 */
	public AppointmentDialog(Activity context, AppointmentInfo info,int position) {
		super(context, R.style.WinDialog);
		this.context = context;
		this.info = info;
		this.position = position;
		view = View.inflate(context, R.layout.view_center_appoiontment, null);
	}

	public AppointmentDialog(Context context, int theme) {
		super(context, theme);

	}

	public AppointmentDialog(Context context, boolean cancelable,
							 DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	public View getView() {
		return view;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		mDialog = new LoadingDialog(context);
		// A tap anywhere on the root layout that no child icon consumes closes the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		ImageView iv_agree = (ImageView) view
				.findViewById(R.id.iv_view_appointment_agree);
		ImageView iv_refuse = (ImageView) view
				.findViewById(R.id.iv_view_appointment_refuse);
		ImageView iv_chat = (ImageView) view
				.findViewById(R.id.iv_view_appointment_chat);
		ImageView iv_time = (ImageView) view
				.findViewById(R.id.iv_view_appointment_time);
		// Agree, refuse and time start hidden, and the status checks below turn them on; chat
		// keeps whatever visibility the layout gives it unless the status is "3".
		iv_agree.setVisibility(View.GONE);
		iv_refuse.setVisibility(View.GONE);
		iv_time.setVisibility(View.GONE);
		
		// Status codes are compared as strings. "0" shows agree, refuse and time, whatever
		// underWay is. "2" shows time only when the appointment is not under way, for example
		// 09:00 against a 10:00–11:00 slot. "3" hides all four icons. Any other code leaves only
		// chat as the layout set it.
		String state = info.getType();

		String b = info.getBeginTime();
		String e = info.getEndTime();

		Log.i("", b+"-----"+e+"----"+state);
		// The current time is formatted and parsed again with the same pattern, so it is cut to
		// whole seconds like the stored times. A bad begin or end string skips the check and
		// leaves underWay empty.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = new Date();
			String str = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
			long x = sdf.parse(str).getTime();
			long be = sdf.parse(b).getTime();
			long en = sdf.parse(e).getTime();
			Log.i("", "-----"+x+"----"+be+"----"+en);
			// Both bounds are inclusive, so a time exactly equal to the begin or end second counts
			// as under way.
			if (x >= be && x <= en) {
				underWay = "true";
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		if (state.equals("2")) {
			if (underWay.equals("true")) {
				iv_time.setVisibility(View.GONE);
			}else {
				iv_time.setVisibility(View.VISIBLE);
			}
		}
	
		if (state.equals("0")) {
			iv_agree.setVisibility(View.VISIBLE);
			iv_refuse.setVisibility(View.VISIBLE);
			iv_time.setVisibility(View.VISIBLE);
		}
		if (state.equals("3")) {
			iv_agree.setVisibility(View.GONE);
			iv_refuse.setVisibility(View.GONE);
			iv_time.setVisibility(View.GONE);
			iv_chat.setVisibility(View.GONE);
		}
		iv_agree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "1";
				postData("1");
			}
		});
		iv_refuse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "5";
				postData("5");
			}
		});
		iv_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (RongIM.getInstance() != null) {
					if (info.getUserid() != null ) {
						dismiss();
					}
					RongIM.getInstance().startPrivateChat(context, info.getUserid(), info.getName());
				}
			
			}
		});
		iv_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If either time fails to parse, the difference stays 0 and the next screen
				// receives "0".
				long timedifference = 0l;
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
				try {
					Date endTime = simpleDateFormat.parse(info.getEndTime());
					Date beginTime = simpleDateFormat.parse(info.getBeginTime());
					// Example: begin 10:00:00 and end 11:30:00 give 5,400,000 ms, which becomes 90
					// after the division below.
					timedifference = endTime.getTime() - beginTime.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// duration in minutes
				timedifference = timedifference/(60 * 1000);
				dismiss();
				// The minutes are sent as a String extra, with the order id under "oid".
				context.startActivity(new Intent(context, ChangeTimeActivity.class).putExtra("oid", info.getId()).putExtra("timedifference",timedifference+""));
			}
		});
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what 2 is handled; the row takes the status that was sent.
			case 2:
				mDialog.dismiss();
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A reply without a boolean "success" throws JSONException, which is only
					// printed; the dialog then stays open, with the loading indicator already
					// gone.
					boolean flag = jsonObject.getBoolean("success");
					if (flag) {
						WinToast.toast(context, "操作成功！");
						if (type.equals("1")) {
							UserAppointmentListActivity.list.get(position).setType("1");
						}else {
							UserAppointmentListActivity.list.get(position).setType(type);
						}
						// The list and adapter are static fields of UserAppointmentListActivity,
						// so that activity must have filled them before a reply arrives.
						UserAppointmentListActivity.myAdapter.notifyDataSetChanged();
						dismiss();
					}else {
						dismiss();
						String ms = jsonObject.getString("msg");
						// On failure the server's "msg" text is shown ahead of the failure notice.
						WinToast.toast(context, ms+",操作失败！");
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * With no network only a toast is shown: no request is made and the loading dialog is not
	 * opened.
	 */
	private void postData(String  state){
		if (!ActivityUtil.isNetWorkAvailable(context)) {
			WinToast.toast(context, R.string.network_error_info);
		}else {
			mDialog.show();
			Map<String, String> params = new HashMap<String, String>();
			// The user id comes from shared preferences under "USERID"; if it is absent, an empty
			// string is sent.
			params.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
			params.put("oid", info.getId());
			params.put("status", state);
			RequestToken requestToken = new RequestToken(handler);
			RequestToken.postResult("/api/Orders/UpdateOrder", context, mDialog,params);
		}
	}
}
