/*
 * Shows the signed-in user's appointments as a paged list with pull-down refresh and pull-up
 * loading. The page counter and the list field are shared between the refresh listener,
 * getDataList and the handler. Each pull sets page, requests that page for the stored USERID, and
 * starts a FinishRefresh task that ends the pull indicator after a fixed delay, whether or not the
 * reply has arrived. The handler parses the result array into AppointmentInfo items, clears the
 * list for page 1, and appends later pages.
 */
package com.example.administrator.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.MyAppointmentAdapter;
import com.example.administrator.community.Bean.AppointmentInfo;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppointmentListActivity extends Activity {
	private TextView top_title;
	private LinearLayout top_back;
	private PullToRefreshListView lv_my_topic;// 下拉刷新的ListView控件

	private MyAppointmentAdapter myAdapter;
	private LoadingDialog mDialog;
	/**
	 * The adapter keeps this same instance, so it is only cleared and added to, never reassigned,
	 * and notifyDataSetChanged then shows the changes.
	 */
	private List<AppointmentInfo> list = new ArrayList<AppointmentInfo>();
	/**
	 * Holds one page's parsed rows before they are added to list together.
	 */
	private List<AppointmentInfo> listDan;

	private String url = "/api/Orders/GetUserOrders";
	/**
	 * Counts from 1, with 20 rows requested per page.
	 */
	private int page = 1;// 页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topic_list);
		initView();
		initEvent();
		// Runs before getDataList so that myAdapter exists by the time the handler calls it.
		initList();
		getDataList();
	}
	private void initView(){
		mDialog = new LoadingDialog(MyAppointmentListActivity.this);
		top_back=(LinearLayout) findViewById(R.id.ll_top_left);
		top_title=(TextView) findViewById(R.id.tv_top_title);
		top_title.setText("我的预约");
		
		lv_my_topic=(PullToRefreshListView) findViewById(R.id.lv_my_topic);
	}
	private void initEvent(){
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initList(){
		lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);// 同时可以上拉或者下拉
		Tools tools = new Tools();
		tools.init(lv_my_topic);
		myAdapter = new MyAppointmentAdapter(this, list);
		lv_my_topic.setAdapter(myAdapter);
		lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Going back to 1 makes the handler clear the old rows before adding the new ones.
				page=1;
				getDataList();
				// Ends the refresh indicator after about one second, even if the reply has not
				// come yet.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is raised before the request; it is stepped back when offline or when the
				// reply cannot be parsed.
				page++;
				getDataList();
				new FinishRefresh().execute();
			}
		});
	}
	private void getDataList() {
		if (!ActivityUtil.isNetWorkAvailable(this)) {
			WinToast.toast(this, R.string.network_error_info);
			// Steps back from an unsent pull-up, for example 3 back to 2, while page 1 stays 1.
			if (page > 1) {
				page--;
			}
		} else {
			// Only the first page shows the dialog; later pages rely on the pull indicator.
			if (page == 1) {
				mDialog.show();
			}
			new RequestToken(handler);
			SharedPreferences preferences = DemoContext.getInstance()
					.getSharedPreferences();
			// An empty uid is sent when no USERID has been stored.
			String uid = preferences.getString("USERID", "");
			// Page 3 for user 42 gives url?uid=42&pageindex=3&pagesize=20.
			RequestToken.postResult(url + "?uid=" + uid + "&pageindex=" + page + "&pagesize=20", this, mDialog, null);
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mDialog.dismiss();
			switch (msg.what) {
			// 成功
			case 2:
				String result = (String) msg.obj;
				try {
					// Clearing happens before parsing, so a malformed first-page reply leaves the
					// list empty.
					if (page == 1) {// 等于第一页清空原来数据
						list.clear();
						myAdapter.notifyDataSetChanged();
					}
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("result");
					// An empty page adds nothing and keeps page as it is, so the next pull-up asks
					// for the page after it.
					if (jsonArray.length() != 0) {
						listDan=new ArrayList<AppointmentInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsObject = jsonArray.getJSONObject(i);
							AppointmentInfo info=new AppointmentInfo();
							info.setId(jsObject.getString("id"));
							info.setOrderNo(jsObject.getString("orderNo"));
							info.setName(jsObject.getString("nickName"));
							info.setClassic(jsObject.getString("gradeName"));
							// A price of 120 is shown as ¥120元.
							info.setPrice("¥"+jsObject.getString("price")+"元");
							info.setEndTime(jsObject.getString("endTime"));
							info.setBeginTime(jsObject.getString("beginTime"));
							info.setSex(jsObject.getString("sex"));
							info.setPath(jsObject.getString("face"));
							info.setType(jsObject.getString("status"));
							// A missing or non-boolean field throws here, which drops the whole
							// page, because list is filled only after the loop ends.
							info.setIschange(jsObject.getBoolean("isChange"));
							info.setUserid(jsObject.getString("consultId"));
							
							listDan.add(info);
						}
						list.addAll(listDan);
						// 刷新ListView数据
						myAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Undoes the increment from a pull-up whose reply could not be parsed, so the
					// same page is asked for again.
					if (page > 1) {
						page--;
					}
				}
				break;
			}
		}
	};
	/**
	 * 延时结束刷新状态
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A fixed 1000 ms wait; an interruption just ends the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, where the list view may be updated.
			lv_my_topic.onRefreshComplete();
		}
	}
}
