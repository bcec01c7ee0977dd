/*
 * Sets a new pay password for the user whose uid and phone arrive in the launching intent. One
 * button requests a verification code for that phone, and the reply is handled as code 2. The
 * confirm button checks that all three fields are filled and that both password entries match,
 * then posts uid, code and password; the reply is handled as code 1. Both requests report through
 * the same moreHandler, and only a successful set closes the screen.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 再次设置支付密码
 */
public class PaypwdagainActivity extends Activity implements View.OnClickListener {
    /**
     * Password entry, the repeated entry for comparison, and the SMS verification code.
     */
    private EditText one_pwd, two_pwd, code;//一次密码，第二次密码的editext,验证码editext
    private String uid;//用户id
    private Button btn_getcode;//获取验证码
    /**
     * Mobile number from the intent, placed in the GetCode URL; it is never typed on this screen.
     */
    private String phone;


    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Set-password reply: success shows a confirmation and closes the screen, and any
                // other value keeps the user here to retry.
                case 1:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("success").equals("true")) {
                            WinToast.toast(PaypwdagainActivity.this, "修改支付密码成功...");
                            finish();
                        } else {
                            WinToast.toast(PaypwdagainActivity.this, "修改支付密码失败...");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Get-code reply: the outer success only tells whether the call went through,
                // while the inner result carries its own success and msg.
                case 2:
                    String getcode = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(getcode);
                        if (jsonObject.getString("success").equals("true")) {
                            JSONObject object = jsonObject.getJSONObject("result");
                            String isPay = object.getString("success");
                            String m = object.getString("msg");
                            // Both branches show the server's msg, so the user sees the server's
                            // wording whether or not the code was sent. Only an outer failure
                            // shows the generic network error.
                            if (isPay.equals("true")) {
                                WinToast.toast(PaypwdagainActivity.this, "" + m);
                            } else {
                                WinToast.toast(PaypwdagainActivity.this, "" + m);
                            }
                        } else {
                            WinToast.toast(PaypwdagainActivity.this, "网络错误...");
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
        setContentView(R.layout.activity_change_payagain_layout);
        uid = getIntent().getStringExtra("uid");
        phone=getIntent().getStringExtra("phone");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        one_pwd = (EditText) findViewById(R.id.one_pwd);
        two_pwd = (EditText) findViewById(R.id.two_pwd);
        code = (EditText) findViewById(R.id.code);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_getcode:
                new RequestTokenMore(moreHandler);
                RequestTokenMore.getResult("api/Users/GetCode?mobile=" + phone, PaypwdagainActivity.this, null, 2);
                break;
            case R.id.btn_ok:
                // Validation order: an empty field is reported first, and only then is a mismatch
                // checked. For example, "1234" and "1235" with a code filled in reaches the
                // mismatch toast, and no request is sent.
                if (one_pwd.getText().toString().isEmpty() || two_pwd.getText().toString().isEmpty() || code.getText().toString().isEmpty()) {
                    WinToast.toast(this, "密码不能为空...");
                } else if (!one_pwd.getText().toString().equals(two_pwd.getText().toString())) {
                    WinToast.toast(this, R.string.different_pwd);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", uid);
                    map.put("code", "" + code.getText().toString());
                    // The second entry is sent, which equals the first once the comparison above
                    // has passed.
                    map.put("payPassword", "" + two_pwd.getText().toString());
                    new RequestTokenMore(moreHandler);
                    RequestTokenMore.postResult("api/Users/SetPayPassWord", PaypwdagainActivity.this, null, map, 1);
                }

                break;
        }
    }
}
