/*
 * Binds a phone number and password to the account whose id comes in the "id" intent extra. While
 * the number is typed, reaching eleven characters triggers a server check. The get-code button
 * requests an SMS code, and the register button validates every field through isExistence before
 * posting the bind request. All three requests report to the one mHandler, which tells them apart
 * by message tags 1, 2 and 3. A successful bind saves the phone in shared preferences, registers
 * it as the push alias and returns result code 2 to the caller.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.administrator.community.Utils.CheckPhone;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestNormalMore;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能描述： 绑定手机页面
 */

public class BoundPhoneActivity extends Activity implements View.OnClickListener {

    //Back Button
    private ImageView mIvTopicReturn;

    //Edit Phone Number
    private EditText mEtPhoneNumber;

    //Edit Message Verification Code
    private EditText mEtMessageVerifycode;

    //Get Code Button
    private Button mBtnGetcode;

    //Set Login Password
    private EditText mEtSetPwd;

    //Register Button
    private Button mBtnRegist;

    /**
     * Recreated for each get-code or bind request and handed to that request; the field only holds
     * the most recent one.
     */
    private LoadingDialog dialog;

    /**
     * Account id from the launching intent, sent as uid in the bind request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bound_phone);

        id = getIntent().getStringExtra("id");

        initView();

        initListener();
    }

    private void initView() {
        //返回
        mIvTopicReturn = (ImageView) findViewById(R.id.topic_return);

        //手机号码
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);

        //短信验证码
        mEtMessageVerifycode = (EditText) findViewById(R.id.et_message_verifycode);

        //获取验证码按钮
        mBtnGetcode = (Button) findViewById(R.id.btn_getcode);

        //设置密码
        mEtSetPwd = (EditText) findViewById(R.id.et_set_pwd);

        //注册
        mBtnRegist = (Button) findViewById(R.id.btn_regist);
    }

    private void initListener() {
        mIvTopicReturn.setOnClickListener(this);
        mBtnGetcode.setOnClickListener(this);
        mBtnRegist.setOnClickListener(this);


        //判断手机号码是否注册
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, but only an exact length of 11 starts a check. Typing a
                // twelfth digit or deleting one sends nothing, while every edit that lands back on
                // 11 characters sends a fresh request.
                if (s.length() == 11) {
                    CheckPhone cp = new CheckPhone();
                    boolean isPhone = cp.checkPhone(mEtPhoneNumber.getText().toString());
                    if (isPhone) {
                        //是手机号

                        RequestNormalMore request = new RequestNormalMore(mHandler);
                        String param = "/api/Users/TestPhone?" + "phone=" + mEtPhoneNumber.getText().toString();
                        // Tag 3 routes the reply to the handler branch that toasts the server
                        // message only when success is "false"; a success reply stays silent.
                        request.postResult(param,BoundPhoneActivity.this,null,null,3);

                    } else {

                        // Shown on each edit that reaches 11 characters while the text fails
                        // CheckPhone.
                        WinToast.toast(BoundPhoneActivity.this, "该号码不是手机号，请重新输入!");

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.topic_return:
                finish();
                break;

            //获取验证码
            case R.id.btn_getcode:
                // The empty check runs first, so CheckPhone is only given non-empty text.
                if (TextUtils.isEmpty(mEtPhoneNumber.getText().toString())) {
                    WinToast.toast(this, R.string.phone_num_no_empty);
                } else {
                    //验证是否是手机号
                    CheckPhone checkPhone = new CheckPhone();
                    boolean isPhoneNumber = checkPhone.checkPhone(mEtPhoneNumber.getText().toString());

                    if (isPhoneNumber) {
                        dialog = new LoadingDialog(this);
                        dialog.show();

                        RequestNormalMore requestNormalMore = new RequestNormalMore(mHandler);
                        String url = "api/Users/GetCode?mobile=" + mEtPhoneNumber.getText().toString();

                        // Sent as a GET with tag 1, together with the dialog created just above.
                        requestNormalMore.getResult(url, this, dialog, 1);

                    } else {
                        WinToast.toast(this, "该号码不是手机号，请重新输入!");
                    }

                }
                break;

            //绑定手机
            case R.id.btn_regist:

                // isExistence shows its own toast for the first failing field, so this branch
                // needs no else.
                boolean isExistence = isExistence();

                if (isExistence) {
                    dialog = new LoadingDialog(this);
                    dialog.show();

                    // The keys uid, phone, code and password form the body of api/Users/BindPhone;
                    // the reply returns with tag 2.
                    Map<String, String> entity = new HashMap<>();
                    entity.put("uid", id);
                    entity.put("phone", mEtPhoneNumber.getText().toString());
                    entity.put("code", mEtMessageVerifycode.getText().toString());
                    entity.put("password", mEtSetPwd.getText().toString());

                    RequestTokenMore requestTokenMore = new RequestTokenMore(mHandler);
                    requestTokenMore.postResult("api/Users/BindPhone", this, dialog, entity, 2);
                }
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
                        // getString throws JSONException when success is missing, which lands in
                        // the catch and shows nothing.
                        if (jsonObject.getString("success").equals("true")) {

                            // On success the message sits inside the nested result object, while
                            // on failure it is read from the top-level msg.
                            JSONObject jsonResult = jsonObject.getJSONObject("result");
                            WinToast.toast(BoundPhoneActivity.this,jsonResult.getString("msg"));

                        } else {

                            WinToast.toast(BoundPhoneActivity.this, "错误信息:" + jsonObject.getString("msg"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 2:
                    String res = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("success").equals("true")) {

                            WinToast.toast(BoundPhoneActivity.this,"手机绑定成功!");
                            // The tag set holds one entry: the stored USER_TYPE, or the empty
                            // string when none is saved.
                            Set<String> set = new HashSet<>();
                            SharedPreferences sp = DemoContext.getInstance().getSharedPreferences();
                            // Stored before the alias call, so the new phone is kept whatever the
                            // push registration reports.
                            sp.edit().putString("USER_PHONE", mEtPhoneNumber.getText().toString()).apply();
                            String usertype = sp.getString("USER_TYPE", "");
                            set.add(usertype);
                            // The phone number becomes the push alias. The callback only prints
                            // the status code, alias and tags to standard output and does not
                            // change the flow.
                            JPushInterface.setAliasAndTags(BoundPhoneActivity.this, mEtPhoneNumber.getText().toString(), set, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                    System.out.println("状态：" + i);
                                    System.out.println("别名：" + s);
                                    System.out.println("标签" + set.toString());
                                }
                            });
                            // Returns result code 2 with the same intent that started this screen,
                            // so the caller can recognise a completed bind.
                            setResult(2,getIntent());
                            finish();

                        } else {
                            WinToast.toast(BoundPhoneActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:

                    String result3 = (String)msg.obj;
                    try {
                        JSONObject jsonObject1 = new JSONObject(result3);
                        // Only a failure is reported; a success reply from TestPhone gives no
                        // feedback.
                        if (jsonObject1.getString("success").equals("false")) {

                            WinToast.toast(BoundPhoneActivity.this, jsonObject1.getString("msg"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Returns true only when phone, code and password are all non-empty and the phone passes
     * CheckPhone. The checks stop at the first failure, so each tap shows at most one toast. For
     * example, an empty code together with an empty password shows only the code message.
     */
    private boolean isExistence() {

        boolean isExistence = false;

        if (TextUtils.isEmpty(mEtPhoneNumber.getText().toString())) {
            WinToast.toast(this, R.string.phone_num_no_empty);
        } else if (TextUtils.isEmpty(mEtMessageVerifycode.getText().toString())) {
            WinToast.toast(this, R.string.verify_code_no_empty);
        } else if (TextUtils.isEmpty(mEtSetPwd.getText().toString())) {
            WinToast.toast(this, R.string.set_pwd_no_empty);
        } else {

            //验证是否是手机号
            CheckPhone checkPhone = new CheckPhone();
            boolean isPhoneNumber = checkPhone.checkPhone(mEtPhoneNumber.getText().toString());

            if (isPhoneNumber) {
                isExistence = true;
            } else {
                WinToast.toast(this, "该号码不是手机号，请重新输入!");
            }

        }

        return isExistence;

    }

}
