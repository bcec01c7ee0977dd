/*
 * Lists the signed-in user's articles in a pull-to-refresh list, fetched page by page, 20 per
 * page, from the article endpoint. page is shared state: pulling down resets it to 1, pulling up
 * advances it, and getDataList builds the request from it. The handler reads the same value to
 * decide whether a response replaces the list (page 1) or is appended. FinishRefresh closes the
 * pull indicator after a fixed one-second wait, not when the response arrives. The publish button
 * opens one of two add screens depending on a stored expert flag.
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

import com.example.administrator.community.Adapter.MyArticleAdapter;
import com.example.administrator.community.Bean.MyArticleInfo;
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

public class MyArticleListActivity extends Activity {

	private LoadingDialog mDialog;
	private LinearLayout top_back;
	private TextView top_title;
	private TextView tv_top_right;
	private PullToRefreshListView lv_my_topic;
	/**
	 * Backing data of myAdapter; it is changed only in the handler, and each change there is
	 * followed by notifyDataSetChanged.
	 */
	private List<MyArticleInfo> list = new ArrayList<>();
	private List<MyArticleInfo> listDan;
	private MyArticleAdapter myAdapter;
	private String url = "/api/Article/GetMyArticles";
	/**
	 * Sent as pageindex; it starts at 1 so the first load in onCreate shows the loading dialog and
	 * takes the replace path.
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
		top_title.setText("我的文章");
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_right.setVisibility(View.VISIBLE);
		tv_top_right.setText("发布");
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
				// ISEXPERT is read at click time and defaults to false when never stored, so users
				// without the flag get MyArticleAddActivity.
				boolean flag = DemoContext.getInstance().getSharedPreferences().getBoolean("ISEXPERT", false);
				if (flag){
					startActivity(new Intent(MyArticleListActivity.this, MyArticleConsultAddActivity.class));
				}else{
					startActivity(new Intent(MyArticleListActivity.this, MyArticleAddActivity.class));
				}
			}
		});
	}

	private void initList() {
		// BOTH enables the pull-down gesture (reload from page 1) and the pull-up gesture (next
		// page).
		lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
		Tools tools=new Tools();
		tools.init(lv_my_topic);
		myAdapter = new MyArticleAdapter(this,list);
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
				// The page advances only when the network is up; otherwise getDataList only shows
				// the error toast, and the next pull-up asks for the same page.
				if (ActivityUtil.isNetWorkAvailable(MyArticleListActivity.this)) {
					page++;
				}
				getDataList();
				new FinishRefresh().execute();
			}
		});
		lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is reduced by one before indexing list, so the list view's first
				// position is treated as a non-data row.
				startActivity(new Intent(MyArticleListActivity.this,RecommendDetailActivity.class)
						.putExtra("id",list.get(position-1).getId()));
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
			// For page 2 the request is url + "?uid=" + stored USERID +
			// "&pageindex=2&pagesize=20&isShort=false"; a missing USERID gives an empty uid value.
			RequestToken.getResult(url + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "")
					+ "&pageindex=" + page + "&pagesize=20&isShort=false", this, mDialog);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every message, including ones whose what is not 1, which
			// are otherwise ignored.
			mDialog.dismiss();
			switch (msg.what) {
				case 1:
					String data_s = (String) msg.obj;
					System.out.println("数据:" + data_s);
					try {
						// Page 1 clears the rows before parsing, so a refresh replaces them while
						// later pages append; the clear stands even if parsing then fails.
						if (page == 1){
							list.clear();
							myAdapter.notifyDataSetChanged();
						}
						JSONObject obj_s = new JSONObject(data_s);
						JSONArray array_s = obj_s.getJSONArray("result");
						// An empty result array adds no rows.
						if (!(array_s.length() == 0)) {
							// Rows are collected in listDan and added only after the whole array
							// parses, so a missing key in any item throws JSONException and that
							// entire page is dropped.
							listDan = new ArrayList<MyArticleInfo>();
							for (int i = 0; i<array_s.length(); i++) {
								JSONObject temp = array_s.getJSONObject(i);
								MyArticleInfo data = new MyArticleInfo();
								data.setId(temp.getString("id"));
								data.setPic(temp.getString("imageUrl"));
								data.setTitle(temp.getString("title"));
								data.setSummary(temp.getString("summary"));
								data.setContent(temp.getString("content"));
								data.setZan(temp.getString("likeNumber"));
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
				// A fixed one-second delay off the UI thread; onPostExecute then ends the refresh
				// animation on the UI thread whether or not the request has finished.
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
