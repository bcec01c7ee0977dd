/*
 * Lets the user pick one reason from a fixed list and sends it as a report on the item named by
 * the intent. Tapping a row stores its index in selected and has the adapter highlight it. The
 * submit button checks that a reason is chosen and that the network is up, then posts the user id,
 * the intent's type and replyId extras, and the reason text. The reply arrives at the handler as
 * message 2: on success a toast shows and the screen closes, otherwise the server's msg is shown.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.ReportAdapter;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports an answer (type "1") or a topic comment (type "2"), given by the "replyId" extra, with
 * one of the fixed reasons.
 */
public class ReportActivity extends Activity {
    /**
     * Order matters: selected indexes this list, and the text at that index is what gets sent as
     * content.
     */
    private List<String> reasons = Arrays.asList("垃圾广告", "色情低俗", "人身攻击", "违法信息", "其他");
    private ReportAdapter adapter;
    /**
     * This is -1 until a row is tapped, and postReport refuses to send while it is negative.
     */
    private int selected = -1;
    private LoadingDialog mDialog;
    private String url = "/api/Users/AddReport";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only message 2 is handled. The dialog is closed before parsing, so it also goes
                // away when the reply is not valid JSON.
                case 2:
                    mDialog.dismiss();
                    try {
                        // A reply that lacks success, or lacks msg on failure, throws
                        // JSONException, which is only logged and leaves the screen open.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        if (jsonObject.getBoolean("success")) {
                            WinToast.toast(ReportActivity.this, "举报成功！");
                            finish();
                        } else {
                            WinToast.toast(ReportActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        mDialog = new LoadingDialog(this);
        LinearLayout topBack = (LinearLayout) findViewById(R.id.ll_top_left);
        TextView topTitle = (TextView) findViewById(R.id.tv_top_title);
        topTitle.setText("举报");
        ListView listView = (ListView) findViewById(R.id.lv_report);
        Button submit = (Button) findViewById(R.id.btn_report_submit);
        adapter = new ReportAdapter(this, reasons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                // The adapter is given the index to draw the highlight, but rows redraw only after
                // notifyDataSetChanged.
                adapter.setSelectione(position);
                adapter.notifyDataSetChanged();
            }
        });
        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postReport();
            }
        });
    }

    private void postReport() {
        if (selected < 0) {
            WinToast.toast(this, "请选择举报原因！");
        } else if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            Map<String, String> params = new HashMap<>();
            // The value is an empty string when no user id has been saved.
            params.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
            // type and replyId come straight from the intent extras and are null if the caller
            // left them out.
            params.put("type", getIntent().getStringExtra("type"));
            params.put("replyId", getIntent().getStringExtra("replyId"));
            // The reason text is sent, not its index.
            params.put("content", reasons.get(selected));
            mDialog.show();
            // The handler is registered before postResult, so the reply comes back to it.
            new RequestToken(handler);
            RequestToken.postResult(url, this, mDialog, params);
        }
    }
}
