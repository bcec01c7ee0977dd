/*
 * Sets the pay password, which needs a code sent to the phone number saved in preferences. Both
 * requests share moreHandler and are told apart by msg.what: 2 for sending the code and 1 for
 * setting the password. The password is checked locally before it is posted, and the screen closes
 * only after the server confirms the password was set.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码：两次输入密码，并填写发到绑定手机的验证码
 */
public class PaypwdActivity extends Activity implements View.OnClickListener {
    /**
     * The password, its repeat, and the code from the text message.
     */
    private EditText one_pwd, two_pwd, code;
    private String uid;
    private String phone;

    /**
     * Reply codes are 1 for setting the password and 2 for requesting a code. Reply text that is
     * not JSON, or lacks "success", throws JSONException, which is only printed.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                switch (msg.what) {
                    case 1:
                        // Only a "success" of "true" closes the screen; any other value keeps the
                        // user's input so they can try again.
                        if (jsonObject.getString("success").equals("true")) {
                            WinToast.toast(PaypwdActivity.this, "设置支付密码成功...");
                            finish();
                        } else {
                            WinToast.toast(PaypwdActivity.this, "设置支付密码失败...");
                        }
                        break;
                    case 2:
                        if (jsonObject.getString("success").equals("true")) {
                            // On success, the message shown comes from result.msg in the server's
                            // reply rather than from the app.
                            WinToast.toast(PaypwdActivity.this, jsonObject.getJSONObject("result").getString("msg"));
                        } else {
                            WinToast.toast(PaypwdActivity.this, "网络错误...");
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypwd);
        uid = getIntent().getStringExtra("uid");
        // The phone number comes from preferences and not from the intent; the code request is
        // sent to this same number.
        phone = DemoContext.getInstance().getSharedPreferences().getString("USER_PHONE", "");
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);
        findViewById(R.id.ll_top_left).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_getcode).setOnClickListener(this);
        one_pwd = (EditText) findViewById(R.id.one_pwd);
        two_pwd = (EditText) findViewById(R.id.two_pwd);
        code = (EditText) findViewById(R.id.code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.btn_getcode:
                // isEmpty covers both null and an empty string, so no code request is sent without
                // a bound phone number.
                if (TextUtils.isEmpty(phone)) {
                    WinToast.toast(this, "请先在修改资料中绑定手机号");
                } else {
                    new RequestTokenMore(moreHandler);
                    RequestTokenMore.getResult("api/Users/GetCode?mobile=" + phone, PaypwdActivity.this, null, 2);
                }
                break;
            case R.id.btn_ok:
                String pwd = one_pwd.getText().toString();
                // Both empty checks run before the match check, so an empty first field shows the
                // empty-field message even when the two fields differ.
                if (pwd.isEmpty() || code.getText().toString().isEmpty()) {
                    WinToast.toast(this, "密码和验证码不能为空...");
                } else if (!pwd.equals(two_pwd.getText().toString())) {
                    WinToast.toast(this, R.string.different_pwd);
                } else {
                    Map<String, String> map = new HashMap<>();
                    // The uid comes from the "uid" extra as given; it is not checked here.
                    map.put("uid", uid);
                    map.put("code", code.getText().toString());
                    map.put("payPassword", pwd);
                    new RequestTokenMore(moreHandler);
                    // Each request creates a new RequestTokenMore with the same handler before the
                    // static call, as the code-request branch also does.
                    RequestTokenMore.postResult("api/Users/SetPayPassWord", PaypwdActivity.this, null, map, 1);
                }
                break;
        }
    }
}
