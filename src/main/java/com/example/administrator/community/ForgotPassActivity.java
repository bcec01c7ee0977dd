/*
 * Starts password recovery. The user enters a phone number, which CheckPhone validates before it
 * is sent to a code-request endpoint. The reply comes back on mHandler as what 1. Only when both
 * the outer and the nested "result" success flags read "true" does it open
 * ForgotPassDetailActivity, passing the typed number as the "number" extra. The handler reads the
 * text field again, so edits made while the request runs change what is passed on.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Utils.CheckPhone;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestNormalMore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：「忘记密码」界面
 */
public class ForgotPassActivity extends Activity implements View.OnClickListener {

    /**
     * Created fresh on each confirm tap and handed to the request helper along with the request.
     */
    private LoadingDialog dialog;

    private LinearLayout top_back;
    private TextView top_title;    // 中间：标题
    private EditText mEdAppUsername;
    private Button mBtnDetermine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        // Views must be bound in initView before initListener attaches this activity as their
        // click listener.
        initView();
        initListener();

    }

    private void initView() {
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("忘记密码");
        mEdAppUsername = (EditText) findViewById(R.id.app_username_et);
        mBtnDetermine = (Button) findViewById(R.id.btn_determine);
    }

    private void initListener() {
        top_back.setOnClickListener(this);
        mBtnDetermine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_determine:
                // The format check runs first; the empty check below runs only for text that
                // CheckPhone accepts, and a failed format check shows its own toast.
                CheckPhone mCheckPhone = new CheckPhone();
                if (mCheckPhone.checkPhone(mEdAppUsername.getText().toString())) {
                    if (TextUtils.isEmpty(mEdAppUsername.getText().toString())) {
                        WinToast.toast(this, R.string.phone_num_no_empty);
                    } else {
                        dialog = new LoadingDialog(this);
                        dialog.show();
                        new RequestNormalMore(mHandler);
                        // The number goes straight into the query string; the final 1 matches the
                        // handler's case.
                        RequestNormalMore.getResult("api/Users/GetCode?mobile=" + mEdAppUsername.getText().toString(),
                                this, dialog, 1);
                    }
                } else {
                    WinToast.toast(this, "手机号码格式不正确");
                }
                break;
            case R.id.ll_top_left:
                finish();
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success has two levels. The outer flag covers the call itself, while the
                        // nested result carries its own success flag and message, and that message
                        // is toasted whether the inner flag is true or not.
                        if (jsonObject.getString("success").equals("true")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            if (jsonObject1.getString("success").equals("true")) {
                                WinToast.toast(ForgotPassActivity.this, jsonObject1.getString("msg"));
                                Intent intent = new Intent(ForgotPassActivity.this, ForgotPassDetailActivity.class);
                                intent.putExtra("number", mEdAppUsername.getText().toString());
                                startActivity(intent);
                            } else {
                                WinToast.toast(ForgotPassActivity.this, jsonObject1.getString("msg"));
                            }
                        } else {
                            // An outer failure shows the top-level message with a prefix, and this
                            // screen stays open.
                            WinToast.toast(ForgotPassActivity.this, "错误信息:" + jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
