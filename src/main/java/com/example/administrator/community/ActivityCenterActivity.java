/*
 * Lists the newest activities of all types through one request made from onCreate, with a loading
 * dialog shown while it runs. moreHandler turns the reply into ActivityCeterVO. It either shows
 * the no-data text with the list hidden, or the reverse with a fresh ActivityCenterAdapter over
 * the result. The back and search controls only finish the screen or open the search.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.ActivityCenterAdapter;
import com.example.administrator.community.Bean.ActivityCeterVO;
import com.google.gson.Gson;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动中心: the newest activities, a row opens its detail; the search control opens
 * ActivitySearchActivity.
 */
public class ActivityCenterActivity extends Activity {
    private ListView list;
    private TextView no_data;
    private LoadingDialog dialog;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_center);
        dialog = new LoadingDialog(this);
        list = (ListView) findViewById(R.id.list);
        no_data = (TextView) findViewById(R.id.no_data);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityCenterActivity.this, ActivitySearchActivity.class));
            }
        });
        getData();
    }

    /** Asks for the newest activities of every type, as ActivitySearchActivity does with "全部". */
    private void getData() {
        // typeId "0" with isNew "1" asks for every type, newest first.
        Map<String, String> map = new HashMap<String, String>();
        map.put("typeId", "0");
        map.put("isNew", "1");
        map.put("pageindex", "1");
        // One page of up to 100 rows is fetched with no further paging, so anything past the
        // hundredth is not shown.
        map.put("pagesize", "100");
        dialog.show();
        new RequestTokenMore(moreHandler);
        // The last argument, 2, is the what that moreHandler checks, and the dialog is handed over
        // with the request.
        RequestTokenMore.postResult("api/Activity/QueryActivity", this, dialog, map, 2);
    }

    private Handler moreHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                ActivityCeterVO activityCeterVO = gson.fromJson((String) msg.obj, ActivityCeterVO.class);
                // A failed parse, a missing result and an empty result all end in the same no-data
                // state.
                if (activityCeterVO == null || activityCeterVO.result == null || activityCeterVO.result.size() == 0) {
                    no_data.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    no_data.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    // A new adapter is set on each reply instead of refreshing an old one.
                    list.setAdapter(new ActivityCenterAdapter(ActivityCenterActivity.this, activityCeterVO.result));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so that a dialog still showing when the screen closes does not outlive
        // it.
        dialog.dismiss();
    }
}
