/*
 * Shows the signed-in user's fund log as a pull-to-refresh list that pages through the GetFundLog
 * endpoint twenty records at a time. Loading is lazy: the first request fires only once the view
 * exists and the fragment is visible to the user, whichever of onCreateView or setUserVisibleHint
 * comes second. Each request goes out through RequestToken. The reply comes back to handler, which
 * clears the shared list on page 1, appends the parsed MyCashInfo rows and notifies myAdapter.
 * Pull down resets page to 1; pull up advances it.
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

import com.example.administrator.community.Adapter.MyCashAdapter;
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
 * 资金管理页
 */

public class CashFragment extends Fragment {
    private View view;

    private LoadingDialog mDialog;

    private MyCashAdapter myAdapter;
    /**
     * Backing list handed to myAdapter; it is changed in place and never replaced, so the adapter
     * keeps seeing the same instance.
     */
    private List<MyCashInfo> list = new ArrayList<>();
    /**
     * Scratch list for one page of parsed rows, rebuilt for each response and then appended to
     * list.
     */
    private List<MyCashInfo> listDan;

    private PullToRefreshListView lv_my_topic;

    private String url = "/api/Users/GetFundLog";
    /**
     * 1-based page index sent as pageindex; 1 means a fresh load that shows the dialog and clears
     * list.
     */
    private int page = 1;

    /**
     * isVisible follows the user-visible hint, isView turns true once onCreateView has built the
     * list, and isLoad turns true after the first reply whose result array was read; together they
     * gate the single lazy first load.
     */
    private boolean isVisible = false;
    private boolean isLoad = false;
    private boolean isView = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cash, container, false);
        initView();
        initEvent();
        initList();
        isView = true;
        // Covers the fragment becoming visible before its view existed; setUserVisibleHint could
        // not load then because isView was still false.
        if (isVisible) {
            getDataList();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            // Loads only if the view is built and no reply has been parsed yet, so switching back
            // to this tab does not fetch again.
            if (isView && !isLoad) {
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
        lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(lv_my_topic);
        myAdapter = new MyCashAdapter(getActivity(), list);
        lv_my_topic.setAdapter(myAdapter);

        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getDataList();
                // Stops the refresh indicator after a fixed one-second delay, independently of
                // when the request's reply arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page only advances while the network is up; otherwise getDataList still runs
                // and just shows the network toast.
                if (ActivityUtil.isNetWorkAvailable(getActivity())) {
                    page++;
                }
                getDataList();
                new FinishRefresh().execute();
            }
        });

    }


    private void getDataList() {
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            if (page == 1) {
                mDialog.show();
            }
            new RequestToken(handler);
            // Example: for page 2 the request path is
            // /api/Users/GetFundLog?uid=<USERID>&pageindex=2&pagesize=20; with no stored USERID
            // the uid parameter is empty.
            RequestToken.getResult(url + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "") + "&pageindex=" + page + "&pagesize=20", getActivity(), mDialog);
        }
    }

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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed on every reply, while it is only shown for page-1 loads.
            mDialog.dismiss();
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    try {
                        // Clearing happens before parsing, so a page-1 reply with an empty array
                        // or malformed JSON leaves the list empty.
                        if (page == 1) {
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        JSONObject jsonOb = new JSONObject(result);
                        JSONArray jsonArray = jsonOb.getJSONArray("result");
                        isLoad = true;
                        // An empty result array appends nothing, so pulling past the last page
                        // leaves the list unchanged.
                        if (jsonArray.length() != 0) {
                            listDan = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsObject = jsonArray.getJSONObject(i);

                                MyCashInfo info = new MyCashInfo();

                                // Each key is required: getString throws JSONException if one is
                                // missing, and because the catch sits outside the loop the whole
                                // page is dropped.
                                info.setName(jsObject.getString("fundsExplanation"));
                                info.setTime(jsObject.getString("createdDate"));
                                info.setNumber(jsObject.getString("money"));
                                info.setOrder(jsObject.getString("orderNo"));
                                listDan.add(info);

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


}
