/*
 * Fetches pages of twenty EAP consultants with a GET through RequestTokenMore. The reply reaches
 * the handler as message 1 and Gson parses it into EAPConsultantVO. The handler reads page when
 * the reply arrives: page 1 replaces mList, later pages append, and an empty later page steps page
 * back. mList is shared with the adapter, and onDestroy dismisses the dialog.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.community.Adapter.EAPConsultantAdapter;
import com.example.administrator.community.Bean.EAPConsultantVO;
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
 * The consultants of the user's EAP company (EAP咨询师); extra "eapid". Pages of 20, pull down to
 * reload, pull up for the next page; a row books with isEap (EAPConsultantAdapter).
 */
public class EAPConsultantActivity extends Activity {

    private PullToRefreshListView eap_consultant_list;
    private List<EAPConsultantVO.EAPConsulantMessage> mList = new ArrayList<>();
    private EAPConsultantAdapter adapter;
    private LoadingDialog dialog;
    private String url = "api/EAP/GetEapConsult";
    /**
     * eapid is put into the query string as given, so a missing extra is sent as the text "null".
     */
    private String eapid;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eap_consultant);
        eapid = getIntent().getStringExtra("eapid");
        dialog = new LoadingDialog(this);
        findViewById(R.id.eap_consultant_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        eap_consultant_list = (PullToRefreshListView) findViewById(R.id.eap_consultant_list);
        eap_consultant_list.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(eap_consultant_list);
        adapter = new EAPConsultantAdapter(this, mList);
        eap_consultant_list.setAdapter(adapter);
        eap_consultant_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getDataList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network page stays where it is; getDataList then only toasts and ends
                // the pull.
                if (ActivityUtil.isNetWorkAvailable(EAPConsultantActivity.this)) {
                    page++;
                }
                getDataList();
            }
        });
        getDataList();
    }

    private void getDataList() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
            // The indicator has to be stopped here, because no reply will reach the handler to
            // stop it.
            eap_consultant_list.onRefreshComplete();
        } else {
            if (page == 1) {
                dialog.show();
            }
            new RequestTokenMore(handler);
            // For page 2 the query ends in "&pageindex=2&pagesize=20"; the final 1 is the msg.what
            // that the handler tests.
            RequestTokenMore.getResult(url + "?eapid=" + eapid + "&pageindex=" + page + "&pagesize=20", this, dialog, 1);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dialog and indicator stop for every message, whatever its what, before any parsing.
            dialog.dismiss();
            eap_consultant_list.onRefreshComplete();
            if (msg.what == 1) {
                EAPConsultantVO vo = new Gson().fromJson((String) msg.obj, EAPConsultantVO.class);
                // A reply without result leaves both the list and page as they were.
                if (vo.result == null) {
                    return;
                }
                if (page == 1) {
                    mList.clear();
                } else if (vo.result.isEmpty()) {
                    // Past the last page: stay on it.
                    page--;
                }
                // After page-- the empty result adds nothing. If page 3 comes back empty, page
                // returns to 2 and the next pull-up asks for page 3 again.
                mList.addAll(vo.result);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
