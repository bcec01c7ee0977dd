/*
 * Finishes password recovery. It takes the phone number passed as the "number" extra, shows it
 * masked, and posts the number, the typed verification code and the new password to the reset
 * endpoint. isExistence must pass before the request is sent. The reply arrives on mHandler as
 * what 1: a "true" success flag shows a toast and opens the login screen, while any other value
 * shows the server's message and keeps this screen open.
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

import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestNormalMore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：「忘记密码」界面 --- 输入验证码和新密码
 */
public class ForgotPassDetailActivity extends Activity implements View.OnClickListener {

    private LoadingDialog mDialog;

    private LinearLayout top_back;
    /**
     * Full number from the previous screen, sent unmasked as "mobile".
     */
    private String number;
    /**
     * Masked copy, used only in the info text.
     */
    private String phone;

    private TextView mTvInformation;
    private EditText mEdVerificationCode;
    private EditText mEdNewPass;
    private Button mBtnDetermine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_detail);
        // The extra must be present and at least 7 characters long, or the substring call below
        // throws; for 12345678901 the mask keeps the first three characters and everything from
        // index 7, giving 123****8901.
        number = getIntent().getStringExtra("number");
        // 隐藏第 4~7 位号码
        phone = number.substring(0, 3) + "****" + number.substring(7);
        initView();
        initListener();
    }

    private void initView() {
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvInformation = (TextView) findViewById(R.id.tv_information);
        mTvInformation.setText("验证码短信已经发送到" + phone);
        mEdVerificationCode = (EditText) findViewById(R.id.ed_verification_code);
        mEdNewPass = (EditText) findViewById(R.id.ed_new_pass);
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
                if (isExistence()) {
                    // A new dialog is made for each tap and passed to the helper with the request.
                    mDialog = new LoadingDialog(this);
                    mDialog.show();
                    Map<String, String> map = new HashMap<>();
                    map.put("mobile", number);
                    map.put("code", mEdVerificationCode.getText().toString());
                    map.put("password", mEdNewPass.getText().toString());

                    new RequestNormalMore(mHandler);
                    // Posts the form keys mobile, code and password; the final 1 matches the
                    // handler's case.
                    RequestNormalMore.postResult("/api/Users/ForgetPassword",
                            this, mDialog, map, 1);

                }
                break;
            case R.id.ll_top_left:
                finish();
                break;
        }
    }

    /**
     * 判断验证码和新密码是否已填写
     */
    private boolean isExistence() {
        // Checks stop at the first empty field so that only one toast shows, and the code is
        // checked before the password.
        if (TextUtils.isEmpty(mEdVerificationCode.getText().toString())) {
            WinToast.toast(this, "请填写验证码!");
            return false;
        }
        if (TextUtils.isEmpty(mEdNewPass.getText().toString())) {
            WinToast.toast(this, "请填写新密码!");
            return false;
        }
        return true;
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
                        // Only the exact text "true" counts as success; login is opened, but this
                        // screen is not finished, so it stays on the back stack.
                        if (jsonObject.getString("success").equals("true")) {
                            WinToast.toast(ForgotPassDetailActivity.this, "密码修改成功!");
                            Intent intent = new Intent(ForgotPassDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            WinToast.toast(ForgotPassDetailActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
