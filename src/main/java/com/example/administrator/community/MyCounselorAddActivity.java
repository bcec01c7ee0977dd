/*
 * Sends a consultant application for a user id taken from the intent or from the logged-in user.
 * submit requires only a real name and a network. It then posts the name, the three prices and the
 * summary while a loading dialog shows. handler toasts the server's message and finishes on
 * success, and onDestroy dismisses the dialog so it does not outlive the screen.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为咨询师：真实姓名、三种咨询方式的价格与简介，提交后等待审核
 */
public class MyCounselorAddActivity extends Activity {
    private String userId;
    private EditText trueName, graphicPrice, phonePrice, linePrice, summary;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_counselor_add);
        // 注册后带 "userId" 进入；从申请协议进入时没有，取当前登录用户
        userId = getIntent().getStringExtra("userId");
        // An empty USERID gives an empty uid, which is still shown and sent.
        if (userId == null) {
            userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        }
        dialog = new LoadingDialog(this);
        ((TextView) findViewById(R.id.tv_user_id)).setText(userId);
        trueName = (EditText) findViewById(R.id.et_counselor_true_name);
        graphicPrice = (EditText) findViewById(R.id.et_counselor_graphic_price);
        phonePrice = (EditText) findViewById(R.id.et_counselor_phone_price);
        linePrice = (EditText) findViewById(R.id.et_counselor_line_price);
        summary = (EditText) findViewById(R.id.et_counselor_summary);
        findViewById(R.id.ll_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_counselor_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Only the name is checked; empty prices and summary are sent as they are.
        if (trueName.getText().toString().trim().isEmpty()) {
            WinToast.toast(this, "请填写真实姓名");
        } else if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", userId);
            map.put("trueName", trueName.getText().toString().trim());
            // Prices go as typed, untrimmed and unparsed.
            map.put("graphicPrice", graphicPrice.getText().toString());
            map.put("phonePrice", phonePrice.getText().toString());
            map.put("linePrice", linePrice.getText().toString());
            map.put("summary", summary.getText().toString());
            // Shown before the post and handed to postResult along with the form.
            dialog.show();
            new RequestTokenMore(handler);
            RequestTokenMore.postResult("api/Users/AddConsultApply", this, dialog, map, 1);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1, the value passed to postResult, is handled.
            if (msg.what != 1) {
                return;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                // A reply missing msg or success throws before finish. The screen stays open with
                // only a printed trace.
                WinToast.toast(MyCounselorAddActivity.this, json.getString("msg"));
                if (json.getBoolean("success")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whether or not a request is pending, so a dialog still showing at close is removed.
        dialog.dismiss();
    }
}
