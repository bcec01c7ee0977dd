/*
 * Sends the user's feedback text to the server and closes the screen once the server accepts it. A
 * tap on submit trims the text and refuses empty input with a toast. Otherwise it posts the stored
 * user id with the text. The reply comes back to moreHandler as message 1, which toasts thanks and
 * finishes on success, or toasts the server's msg otherwise.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
    private EditText mEtContent;

    /**
     * Receives the post's reply on the main thread. The JSON must carry "success" and, on failure,
     * "msg"; otherwise the JSONException is only printed and the user sees nothing.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // getString turns a boolean true into "true" too, so both a JSON boolean and
                    // the string "true" count as success.
                    if (jsonObject.getString("success").equals("true")) {
                        WinToast.toast(FeedbackActivity.this, "感谢您的反馈！");
                        finish();
                    } else {
                        WinToast.toast(FeedbackActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mEtContent = (EditText) findViewById(R.id.et_feedback_content);
        findViewById(R.id.ll_top_left).setOnClickListener(this);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.btn_feedback_submit:
                // Trimmed first, so input made only of spaces counts as empty.
                String content = mEtContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    WinToast.toast(this, "请输入反馈内容");
                } else {
                    Map<String, String> map = new HashMap<>();
                    // An empty uid is sent when no USERID is stored.
                    map.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                    map.put("content", content);
                    // The 1 given to postResult is the msg.what that moreHandler acts on; other
                    // what values are ignored.
                    new RequestTokenMore(moreHandler);
                    RequestTokenMore.postResult("api/System/AddFeedback", this, null, map, 1);
                }
                break;
        }
    }
}
