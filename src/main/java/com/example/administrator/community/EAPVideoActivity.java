/*
 * Lists EAP video explanations page by page in a pull-to-refresh list, for the eapid passed in the
 * Intent. onCreate reads the id, requests page 1 and sets up the list, whose adapter wraps mList
 * directly. Pulling down resets page to 1 and pulling up advances it; both then call getDataList.
 * eapvidHandler parses each reply, clearing mList for page 1 or appending otherwise, then notifies
 * the adapter. FinishRefresh closes the refresh spinner after a fixed delay rather than when the
 * reply arrives.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.administrator.community.Adapter.EAPVideoAdapter;
import com.example.administrator.community.Bean.EAPVideoVO;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.util.ArrayList;
import java.util.List;

/**
 * EAP视频讲解
 */
public class EAPVideoActivity extends Activity implements View.OnClickListener {

    private ImageView emp_video_return;
    private PullToRefreshListView eap_video_list;
    /**
     * mList is the adapter's backing list and is changed in place; listDan holds only the latest
     * page.
     */
    private List<EAPVideoVO.EAPVideoMessage> listDan, mList = new ArrayList<>();
    private LoadingDialog dialog;
    private EAPVideoVO eapVideoVO;
    private EAPVideoAdapter eapVideoAdapter;
    private String url = "api/EAP/GetGetEapVideo";//获取EAP视频讲解
    private String eapid;
    /**
     * 1-based page index sent as pageindex; eapvidHandler reads it to choose between replacing and
     * appending.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empvideo);
        eapid = getIntent().getStringExtra("eapid");
        dialog = new LoadingDialog(this);
        initView();
        getDataList();
        implementList();
    }

    private void initView() {
        eap_video_list = (PullToRefreshListView) findViewById(R.id.eap_video_list);
        emp_video_return = (ImageView) findViewById(R.id.emp_video_return);
        emp_video_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Waits one second off the main thread, then ends the pull animation in onPostExecute on the
     * main thread, whether or not the request has answered.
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
            // 调用PullToRefreshBase下面的这个方法完成刷新
            eap_video_list.onRefreshComplete();
        }
    }

    /**
     * 初始化列表
     */
    private void implementList() {
        // BOTH enables pull-down and pull-up, matching the two callbacks below.
        eap_video_list.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(eap_video_list);
        eapVideoAdapter = new EAPVideoAdapter(this, mList);
        eap_video_list.setAdapter(eapVideoAdapter);
        eap_video_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getDataList();
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page only advances when a request can be sent, so an offline pull-up asks
                // for the same page again later instead of skipping one.
                if (ActivityUtil.isNetWorkAvailable(EAPVideoActivity.this)) {
                    page++;
                }
                getDataList();
                new FinishRefresh().execute();
            }
        });
    }

    //获取EAP视频讲解数据
    private void getDataList() {
        // When offline, nothing is requested and page is left as it is.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // The blocking dialog only appears for a first-page load; later pages rely on the pull
            // footer.
            if (page == 1) {
                if (dialog != null) {
                    dialog.show();
                }
            }
            new RequestTokenMore(eapvidHandler);
            // For page 2 this requests
            // api/EAP/GetGetEapVideo?eapid=<eapid>&pageindex=2&pagesize=20, which is 20 items per
            // page.
            RequestTokenMore.getResult(url + "?eapid=" + eapid + "&pageindex=" + page + "&pagesize=20", this, dialog, 1);
        }
    }

    /**
     * 获取EAP视频讲解数据
     */
    private Handler eapvidHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 数据成功拿到，并处理
                    String result = (String) msg.obj;
                    Gson gson = new Gson();
                    eapVideoVO = gson.fromJson(result, EAPVideoVO.class);
                    // An empty page leaves mList as it is, so a refresh that returns nothing keeps
                    // the old rows.
                    if (eapVideoVO.result.size() != 0) {
                        // Page 1 replaces the rows; any other page appends after them.
                        if (page == 1) {
                            mList.clear();
                        }
                        listDan = new ArrayList<>();
                        listDan.addAll(eapVideoVO.result);
                        mList.addAll(listDan);
                        eapVideoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if a first-page load is still showing it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
