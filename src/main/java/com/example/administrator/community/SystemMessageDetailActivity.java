/*
 * Shows one system message: onCreate reads the message id from the launching intent,
 * getSystemMessage requests that message, and mHandler puts its title in the top bar and its
 * content in the body.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageDetailActivity extends Activity {

    private View view_top;
    private LinearLayout top_back;
    private TextView top_title;
    private TextView mTvContent;
    private String id;

    private LoadingDialog mDialog;
    // 获取系统消息详情
    private String url = "api/Users/GetSystemMessage/";
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 1 matches the request code that getSystemMessage passes to getResult.
                case 1:
                    String json = (String) msg.obj;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        String success = jsonObject.getString("success");
                        if (success.equals("true")) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            // These values are read but not kept. getString throws JSONException
                            // when a key is missing, so one missing field skips both setText calls
                            // and leaves the screen blank.
                            result.getString("id");
                            result.getString("userId");
                            String title = result.getString("title");
                            String content = result.getString("content");
                            result.getString("isRead");
                            result.getString("isDelete");
                            result.getString("createdBy");
                            result.getString("createdDate");
                            result.getString("modifiedBy");
                            result.getString("modifiedDate");
                            top_title.setText(title);
                            mTvContent.setText(content);


                        } else {
                            // A reply whose success is not true shows the server's msg text
                            // instead.
                            WinToast.toast(SystemMessageDetailActivity.this,
                                    jsonObject.getString("msg"));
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
        setContentView(R.layout.activity_system_message_detail);
        // If the intent has no id extra, this is null and the request path ends in the text null.
        id = getIntent().getStringExtra("id");
        view_top = findViewById(R.id.view_top);
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        // 返回
        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });
        getSystemMessage();
    }

    private void getSystemMessage() {
        // No loading dialog is shown here; when offline, only a toast appears and the text fields
        // stay empty.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            RequestTokenMore request = new RequestTokenMore(mHandler);
            request.getResult(url + id, this, null, 1);
        }
    }
}
