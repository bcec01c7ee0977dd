/*
 * Routes the account-security rows to their screens: binding a phone, the pay password and the
 * login password. Only the pay-password row waits on the server. onClick posts the user id to a
 * check, and moreHandler then opens PaypwdagainActivity with the id and saved phone when result.is
 * is "true", or PaypwdActivity with only the id otherwise. The other rows start their screens at
 * once.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import io.rong.app.DemoContext;
import io.rong.app.utils.RequestTokenMore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户安全：绑定手机、支付密码、找回登录密码
 */
public class AccountsecurityActivity extends Activity implements View.OnClickListener {

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    SharedPreferences sp = DemoContext.getInstance().getSharedPreferences();
                    String uid = sp.getString("USERID", "");
                    // 已设置过支付密码的修改，未设置的先设置
                    if (jsonObject.getJSONObject("result").getString("is").equals("true")) {
                        startActivity(new Intent(AccountsecurityActivity.this, PaypwdagainActivity.class)
                                .putExtra("uid", uid).putExtra("phone", sp.getString("USER_PHONE", "")));
                    } else {
                        startActivity(new Intent(AccountsecurityActivity.this, PaypwdActivity.class).putExtra("uid", uid));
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
        setContentView(R.layout.activity_accountsecurity);
        findViewById(R.id.ll_top_left).setOnClickListener(this);
        findViewById(R.id.ll_bind_phone).setOnClickListener(this);
        findViewById(R.id.ll_pay_password).setOnClickListener(this);
        findViewById(R.id.ll_login_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so a user id saved after onCreate is still used; it is empty when
        // none is stored.
        String uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.ll_bind_phone:
                startActivity(new Intent(this, BoundPhoneActivity.class).putExtra("id", uid));
                break;
            case R.id.ll_pay_password:
                new RequestTokenMore(moreHandler);
                // The 1 at the end is the what that moreHandler answers to; no dialog is passed,
                // so nothing shows progress while the check runs.
                RequestTokenMore.postResult("api/Users/TestUserPayPassoword?uid=" + uid, this, null, null, 1);
                break;
            case R.id.ll_login_password:
                startActivity(new Intent(this, ForgotPassActivity.class));
                break;
        }
    }
}
