/*
 * Lists the auctions whose consultId is the signed-in user's USERID in a pull-to-refresh list, 20
 * per page. A shared page counter drives it: pull-down resets it to 1, pull-up advances it when
 * the network is up, and getDataList puts it into the request. The handler clears the list for
 * page 1 and appends for later pages. FinishRefresh ends the pull indicator after a fixed
 * one-second delay, independent of the response. The publish button opens MyAuctionAddActivity,
 * and tapping a row does nothing.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.MyAuctionAdapter;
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

public class MyAuctionListActivity extends Activity {

	private LoadingDialog mDialog;
	private LinearLayout top_back;
	private TextView top_title;
	private TextView tv_top_right;
	private PullToRefreshListView lv_my_topic;
	private List<AppointmentInfo> list = new ArrayList<>();
	private List<AppointmentInfo> listDan;
	private MyAuctionAdapter myAdapter;
	/**
	 * Relative path only; getDataList appends the consultId, pageindex and pagesize query.
	 */
	private String url = "/api/Auction/GetAuctionByConsultId";
	/**
	 * Current page, starting at 1 so the first load in onCreate shows the dialog and replaces the
	 * list.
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
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setVisibility(View.VISIBLE);
		tv_top_right.setText("发布");
		top_title.setText("我的拍卖");
		lv_my_topic = (PullToRefreshListView) findViewById(R.id.lv_my_topic);
	}

	private void initEvent() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAuctionListActivity.this, MyAuctionAddActivity.class));
			}
		});
	}

	private void initList() {
		// BOTH allows a pull-down reload from page 1 and pull-up paging.
		lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
		Tools tools=new Tools();
		tools.init(lv_my_topic);
		myAdapter = new MyAuctionAdapter(this,list);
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
				// Without a network the counter stays put; getDataList then only toasts, so the
				// next pull-up retries the same page.
				if (ActivityUtil.isNetWorkAvailable(MyAuctionListActivity.this)) {
					page++;
				}
				getDataList();
				new FinishRefresh().execute();
			}
		});
		lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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
			// The stored USERID is sent as consultId; page 3 gives url + "?consultId=" + USERID +
			// "&pageindex=3&pagesize=20", and a missing USERID gives an empty value.
			RequestToken.getResult(url + "?consultId=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "")
					+ "&pageindex=" + page + "&pagesize=20", this, mDialog);
		}
	}

	/**
	 * Expects the response body as a String in msg.obj with what equal to 1; any other what value
	 * only closes the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mDialog.dismiss();
			switch (msg.what) {
				case 1:
					String data_s = (String) msg.obj;
					try {
						// Clearing on page 1 makes a pull-down replace the rows; later pages skip
						// this and append.
						if (page == 1){
							list.clear();
							myAdapter.notifyDataSetChanged();
						}
						JSONObject obj_s = new JSONObject(data_s);
						JSONArray array_s = obj_s.getJSONArray("result");
						if (!(array_s.length() == 0)) {
							// The page is built in listDan and merged only after every item
							// parses, so one missing key raises JSONException and none of that
							// page is shown.
							listDan = new ArrayList<AppointmentInfo>();
							for (int i = 0; i<array_s.length(); i++) {
								JSONObject temp = array_s.getJSONObject(i);
								AppointmentInfo data = new AppointmentInfo();
								data.setId(temp.getString("id"));
								data.setName(temp.getString("nickName"));
								data.setClassic(temp.getString("gradeName"));
								// The price is stored preformatted for display: a bidPrice of
								// "150" becomes "¥150元".
								data.setPrice("¥" + temp.getString("bidPrice") + "元");
								data.setAuctionBeginTime(temp.getString("auctionBeginTime"));
								data.setAuctionEndTime(temp.getString("auctionEndTime"));
								data.setSex(temp.getString("sex"));
								data.setPath(temp.getString("face"));
								data.setType(temp.getString("status"));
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
				// Waits a fixed second off the UI thread, then onPostExecute closes the pull
				// indicator regardless of the request's progress.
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
