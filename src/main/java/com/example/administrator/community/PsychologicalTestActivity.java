/*
 * Lists the psychological tests 20 at a time. Pulling down reloads page 1, and pulling up asks for
 * the next page. The page counter is moved before each request and moved back when a request
 * cannot be sent or returns no result, so it always names the last page that loaded. Replies
 * replace the list on page 1 and add to it on later pages.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.HeartTestAdapter;
import com.example.administrator.community.Bean.HeartTestVO;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The psychological tests screen (home tile "心理测试"): the tests, 20 a page, with pull-down reload
 * and pull-up paging; a row opens the test's page.
 */
public class PsychologicalTestActivity extends Activity {

    private PullToRefreshListView mListView;
    private LoadingDialog dialog;
    private HeartTestAdapter heartTestAdapter;
    private List<HeartTestVO.HeartTestMessage> mList = new ArrayList<>();
    /**
     * This is 1-based and is always the page last requested; the refresh listener and the
     * rollbacks below keep it that way.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_read);
        dialog = new LoadingDialog(this);
        ((TextView) findViewById(R.id.title_text)).setText("心理测试");
        findViewById(R.id.search_image).setVisibility(View.GONE);
        findViewById(R.id.etab).setVisibility(View.GONE);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH turns on the pull-down and pull-up gestures, which the listener below maps to
        // reloading and paging.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(mListView);
        heartTestAdapter = new HeartTestAdapter(this, mList);
        mListView.setAdapter(heartTestAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A reload starts again from page 1, so the handler clears the list rather than
                // adding to it.
                page = 1;
                getDataList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter moves up before the request; the handler moves it back if the page
                // comes back empty.
                page++;
                getDataList();
            }
        });
        getDataList();
    }

    private void getDataList() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
            mListView.onRefreshComplete();
            // Without a network, the page that was just added is taken back; for example, a
            // pull-up from page 3 to 4 with no network leaves page at 3.
            if (page > 1) {
                page--;
            }
        } else {
            // The loading dialog is shown only for the first page; later pages show only the
            // list's own pull indicator.
            if (page == 1) {
                dialog.show();
            }
            new RequestToken(handler);
            RequestToken.getResult("api/Test/GetTestList?pageindex=" + page + "&pagesize=20", this, dialog);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The pull indicator is stopped on every reply so that the list never stays stuck in
            // its refreshing state.
            mListView.onRefreshComplete();
            if (msg.what == 1) {
                HeartTestVO heartTestVO = null;
                try {
                    heartTestVO = new Gson().fromJson((String) msg.obj, HeartTestVO.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (heartTestVO != null && heartTestVO.result != null) {
                    // Page 1 replaces the rows and later pages are added to the end, so a reload
                    // never doubles the list.
                    if (page == 1) {
                        mList.clear();
                    }
                    mList.addAll(heartTestVO.result);
                    heartTestAdapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed here in case the activity ends while a request is still running.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
