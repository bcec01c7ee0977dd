/*
 * Shows the signed-in user's auction records in a pull-to-refresh list, 20 entries per page, with
 * only a back button in the title bar. The page counter is shared: pull-down sets it to 1, pull-up
 * advances it when the network is up, and getDataList sends it with the stored USERID. The handler
 * replaces the list on page 1 and appends otherwise. FinishRefresh closes the pull indicator after
 * a fixed one-second wait.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.MyAuctionRecordAdapter;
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

public class MyAuctionRecordListActivity extends Activity {

	private LoadingDialog mDialog;
	private LinearLayout top_back;
	private TextView top_title;
	private PullToRefreshListView lv_my_topic;
	private List<AppointmentInfo> list = new ArrayList<>();
	private List<AppointmentInfo> listDan;
	private MyAuctionRecordAdapter myAdapter;
	private String url = "/api/Auction/GetAuctionLog";
	/**
	 * Page sent as pageindex; 1 means the response replaces the list and the loading dialog is
	 * shown.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topic_list);
		initView();
		initEvent();
		initList();
		getDataList();
	}

	private void initView() {
		mDialog = new LoadingDialog(this);
		top_back = (LinearLayout) findViewById(R.id.ll_top_left);
		top_title = (TextView) findViewById(R.id.tv_top_title);
		top_title.setText("拍卖记录");
		lv_my_topic = (PullToRefreshListView) findViewById(R.id.lv_my_topic);
	}

	private void initEvent() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * No item click listener is set here, so rows are display-only.
	 */
	private void initList() {
		lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
		Tools tools=new Tools();
		tools.init(lv_my_topic);
		myAdapter = new MyAuctionRecordAdapter(this,list);
		lv_my_topic.setAdapter(myAdapter);
		lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getDataList();
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter moves only when the network is available; otherwise the request is
				// skipped with a toast and the same page is asked for next time.
				if (ActivityUtil.isNetWorkAvailable(MyAuctionRecordListActivity.this)) {
					page++;
				}
				getDataList();
				new FinishRefresh().execute();
			}
		});
	}

	private void getDataList(){
		if(!ActivityUtil.isNetWorkAvailable(this)){
			WinToast.toast(this, R.string.network_error_info);
		} else {
			if (page == 1){
				mDialog.show();
			}
			new RequestToken(handler);
			// Page 2 gives url + "?uid=" + USERID + "&pageindex=2&pagesize=20"; an unset USERID
			// sends an empty uid.
			RequestToken.getResult(url + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "")
					+ "&pageindex=" + page + "&pagesize=20", this, mDialog);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed on every message; only what 1 carries data to parse.
			mDialog.dismiss();
			switch (msg.what) {
				case 1:
					String data_s = (String) msg.obj;
					try {
						// On page 1 the old rows are removed before parsing, so a failed parse
						// leaves the list empty.
						if (page == 1){
							list.clear();
							myAdapter.notifyDataSetChanged();
						}
						JSONObject obj_s = new JSONObject(data_s);
						JSONArray array_s = obj_s.getJSONArray("result");
						// An empty page adds no rows.
						if (!(array_s.length() == 0)) {
							// Items collect in listDan and join list only after the loop
							// completes, so any JSONException drops the whole page.
							listDan = new ArrayList<AppointmentInfo>();
							for (int i = 0; i<array_s.length(); i++) {
								JSONObject temp = array_s.getJSONObject(i);
								AppointmentInfo data = new AppointmentInfo();
								// Here the row id is read from the auctionId key rather than id.
								data.setId(temp.getString("auctionId"));
								data.setName(temp.getString("nickName"));
								data.setClassic(temp.getString("gradeName"));
								data.setPrice("¥" + temp.getString("bidPrice") + "元");
								data.setSex(temp.getString("sex"));
								data.setPath(temp.getString("face"));
								data.setType(temp.getString("status"));
								data.setAuctionBeginTime(temp.getString("auctionBeginTime"));
								data.setAuctionEndTime(temp.getString("auctionEndTime"));
								data.setBeginTime(temp.getString("beginTime"));
								data.setEndTime(temp.getString("endTime"));
								data.setUserid(temp.getString("userId"));
								// getBoolean and getInt also throw JSONException when the value
								// cannot be read as that type, which drops the page just like a
								// missing key.
								data.setIsBidKing(temp.getBoolean("isBidKing"));
								data.setPayStartTime(temp.getString("payStartTime"));
								data.setPayEndTime(temp.getString("payEndTime"));
								data.setOrderNo(temp.getString("orderId"));
								data.setIsAuctionEndTimeMax(temp.getInt("isAuctionEndTimeMax"));
								data.setConsultId(temp.getString("consultId"));
								listDan.add(data);
							}
							list.addAll(listDan);
							myAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The one-second sleep runs in the background; onPostExecute then calls
				// onRefreshComplete on the UI thread, independent of the network response.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_my_topic.onRefreshComplete();
		}
	}

}
