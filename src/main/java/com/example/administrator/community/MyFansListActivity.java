/*
 * Shows the list of users who follow the signed-in user and lets a row open that person's page.
 * One GetFansList request is sent in onCreate. Its reply reaches the handler, which rebuilds the
 * shared list and refreshes the adapter. The click listener reads rows back from that same list,
 * so the list and the adapter must always describe the same rows.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.MyFollowAdapter;
import com.example.administrator.community.Bean.MyFollowInfo;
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
 * 我的粉丝: the users who follow the current user, in the rows of MyFollowListActivity; a row opens
 * the user's or the consultant's page.
 */
public class MyFansListActivity extends Activity {

    /**
     * Owned by this screen and handed to the adapter by reference, so it is changed only here and
     * then followed by notifyDataSetChanged.
     */
    private List<MyFollowInfo> list = new ArrayList<>();
    private MyFollowAdapter myAdapter;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_list);
        mDialog = new LoadingDialog(this);
        ((TextView) findViewById(R.id.tv_top_title)).setText("我的粉丝");
        findViewById(R.id.ll_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Pull-to-refresh is switched off, so the single request in onCreate is the only load this
        // screen ever makes.
        PullToRefreshListView lv_my_topic = (PullToRefreshListView) findViewById(R.id.lv_my_topic);
        lv_my_topic.setMode(PullToRefreshBase.Mode.DISABLED);
        myAdapter = new MyFollowAdapter(this, list);
        lv_my_topic.setAdapter(myAdapter);
        lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pulled list counts its header as row 0.
                MyFollowInfo info = list.get(position - 1);
                // A userType of "0" opens the plain user page; any other value opens the
                // consultant page, always marked as not free.
                if (info.getUserType().equals("0")) {
                    startActivity(new Intent(MyFansListActivity.this, UserInformationActivity.class).putExtra("id", info.getUserid()));
                } else {
                    startActivity(new Intent(MyFansListActivity.this, ConsultingInformationActivity.class).putExtra("id", info.getUserid()).putExtra("isFree", "false"));
                }
            }
        });
        // With no network the screen shows a toast and keeps an empty list; since refreshing is
        // disabled, the screen has to be reopened to try again.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            mDialog.show();
            // The handler is given to the constructor before the static getResult call. The reply
            // is read as what 1 with the JSON text in obj.
            new RequestToken(handler);
            RequestToken.getResult("/api/Users/GetFansList?toUserId=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), this, mDialog);
        }
    }

    /** Rows carry the keys of the follow list. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed on every reply, including failures, before the result code is
            // checked.
            mDialog.dismiss();
            if (msg.what != 1) {
                return;
            }
            try {
                JSONArray jsonArray = new JSONObject((String) msg.obj).getJSONArray("result");
                // Clearing and notifying before parsing keeps the adapter's view of the list
                // matching the cleared list.
                list.clear();
                myAdapter.notifyDataSetChanged();
                // Every key is read with getString, so a missing key throws JSONException. That
                // ends the loop, and the exception is only printed.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    MyFollowInfo info = new MyFollowInfo();
                    info.setName(item.getString("nickName"));
                    info.setLocation(item.getString("areaName"));
                    info.setUserid(item.getString("userId"));
                    info.setScore(item.getString("commentNum"));
                    // The price is wrapped as a per-hour label; for example, a graphicPrice of
                    // "50" becomes "¥50元/小时".
                    info.setAttention("¥" + item.getString("graphicPrice") + "元/小时");
                    info.setFace(item.getString("face"));
                    info.setGrade(item.getString("gradeName"));
                    info.setId(item.getString("id"));
                    info.setState(item.getString("status"));
                    info.setSex(item.getString("sex"));
                    info.setUserType(item.getString("userType"));
                    list.add(info);
                }
                myAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
