/*
 * Shows the user's points history as a pull-to-refresh list, 20 entries per page. Loading waits
 * until the fragment is both created and visible. onCreateView and setUserVisibleHint each check
 * the other's flag, so whichever runs last sends the first request, and after a reply is parsed
 * isLoad stops visibility changes from loading again. Replies arrive in handler1, which clears the
 * list for page 1, appends the parsed entries, and steps page back when a later page is empty or
 * unreadable. FinishRefresh ends the pull animation after about one second, however long the
 * request takes.
 */
package com.example.administrator.community.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.administrator.community.Adapter.MyIntegralAdapter;
import com.example.administrator.community.Bean.MyCashInfo;
import com.example.administrator.community.R;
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

/**
 * 积分
 */
public class IntegralFragment extends Fragment {

	private View view;
	private PullToRefreshListView lv_my_topic;
	private LoadingDialog mDialog;
	/**
	 * Holds only the entries parsed from the latest reply until they are appended to list.
	 */
	private List<MyCashInfo> listDan;
	/**
	 * Backing list shared with myAdapter. It is changed in place, and the adapter is notified
	 * after each change.
	 */
	private List<MyCashInfo> list = new ArrayList<>();
	private String url = "/api/Users/GetPointLog";
	/**
	 * One-based page index sent as pageindex.
	 */
	private int page = 1;
	private MyIntegralAdapter myAdapter;
    /**
     * isVisible is true while the fragment is shown to the user; isLoad is set once a reply has
     * been parsed; isView is set once the view and adapter exist.
     */
    private boolean isVisible = false, isLoad = false, isView = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cash, container, false);
		initView();
		initEvent();
		initList();
        // isView is set only after initList has created myAdapter, which handler1 uses.
        isView = true;
        if (isVisible){
            getDataList();
        }
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility can be reported before the view exists. In that case only isVisible is
		// recorded, and onCreateView sends the request.
		if (this.getUserVisibleHint()) {
            if (isView && !isLoad){
                getDataList();
            }
			isVisible = true;

		} else {
			isVisible = false;
		}
	}

	private void initView() {
		mDialog = new LoadingDialog(getActivity());
		lv_my_topic = (PullToRefreshListView) view.findViewById(R.id.lv_my_topic);
	}

	private void initEvent() {
	}

	private void initList() {
        // Mode.BOTH turns on both pull-down and pull-up refresh.
        lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
		new Tools().init(lv_my_topic);
		myAdapter = new MyIntegralAdapter(getActivity(), list);
		lv_my_topic.setAdapter(myAdapter);
		lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Goes back to the first page; handler1 clears the list before adding the reply.
                page = 1;
                getDataList();
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page advances before the request; it is rolled back if the reply is unreadable
                // or empty, so the next pull asks for the same page again.
                page++;
                getDataList();
				new FinishRefresh().execute();
			}
		});

	}

	private void getDataList() {
		// With no network no request is made and a pending page advance is undone; for example, a
		// pull-up that moved page from 2 to 3 leaves it at 2.
		if (!ActivityUtil.isNetWorkAvailable(getActivity())){
			WinToast.toast(getActivity(), R.string.network_error_info);
			if (page > 1)
				page--;
		}else {
			// The dialog is shown only for first-page loads, and handler1 dismisses it for every
			// message it receives.
			if (page == 1)
				mDialog.show();
			new RequestToken(handler1);
			// The query carries the stored user id, the current page and a fixed page size of 20.
			RequestToken.getResult(url + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "") + "&pageindex=" + page + "&pagesize=20" , getActivity(), mDialog);
		}
	}

	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mDialog.dismiss();
			switch (msg.what) {
				case 1:
					JSONArray jsonArray;
					String result = (String) msg.obj;
					try {
						// Page 1 replaces the whole list, so the list is cleared before parsing,
						// even if the reply then fails to parse.
						if (page == 1) {
							list.clear();
							myAdapter.notifyDataSetChanged();
						}

						JSONObject jsonObject = new JSONObject(result);
						jsonArray = jsonObject.getJSONArray("result");
						// isLoad is set as soon as the result array is read, even when the array
						// is empty.
						isLoad = true;
						if (jsonArray.length() != 0) {
							listDan = new ArrayList<>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsObject = jsonArray.getJSONObject(i);
								MyCashInfo myCashInfo = new MyCashInfo();
								myCashInfo.setName(jsObject.getString("description"));
								myCashInfo.setTime(jsObject.getString("createdDate"));
								myCashInfo.setNumber(jsObject.getString("point"));
								listDan.add(myCashInfo);
							}
							list.addAll(listDan);
							myAdapter.notifyDataSetChanged();
						} else if (page > 1) {
							page--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (page > 1)
							page--;
					}
					break;
			}
		}
	};

	/**
	 * Sleeps one second on a background thread, then calls onRefreshComplete on the main thread,
	 * independent of when the request finishes.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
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
