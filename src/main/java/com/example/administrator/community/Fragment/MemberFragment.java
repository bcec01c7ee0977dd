/*
 * Drives a member sign-up screen: it checks the phone, code and password fields, asks the server
 * for an SMS code, registers the account, then logs the new account in and caches its tokens and
 * profile before opening MemberAddActivity. Every network reply comes back through the single
 * mHandler, keyed by the integer passed with each request, so the steps chain: the registration
 * reply (2) sends the token request, the token reply (3) stores credentials and sends the
 * user-info request, and the user-info reply (4) stores profile fields and navigates. userName,
 * userID and the password field are shared across these steps, so the password EditText must still
 * hold the registered password when replies 2 and 3 arrive.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.community.MemUserActivity;
import com.example.administrator.community.MemberAddActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.CheckPhone;
import com.google.gson.Gson;
import com.sea_monster.network.AbstractHttpRequest;

import io.rong.app.DemoContext;
import io.rong.app.model.User;
import io.rong.app.model.UserDetail;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestNormalMore;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.ui.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the code button, the register button and the agreement link, all
 * dispatched in onClick by view id.
 */
public class MemberFragment extends Fragment implements View.OnClickListener {
    //http
    private int SMS_VERIFICATION = 1;
    /**
     * These request codes are compared against the literal case labels in mHandler, so changing a
     * value here without changing the matching case would send replies to the wrong branch; the
     * phone check uses the literal 5 and has no field.
     */
    private int MEMBER_REGISTRATION = 2;
    private int HANDLER_LOGIN_SUCCESS = 3;
    /**
     * Passed with the user-info request in case 3, and case 4 treats that reply as the user's
     * profile data.
     */
    private int HANDLER_LOGIN_FAILURE = 4;
    private EditText phoneNumEditText;
    private EditText verifyCodeEditText;
    private EditText setPwdEditText;
    private EditText okLoginpwdEditText;
    private Button btnGetcode;
    private Button btnRegist;
    /**
     * Replaced with a new LoadingDialog before each request that shows one and handed to the
     * request helper; the phone check and the user-info request pass null instead.
     */
    private LoadingDialog dialog;

    /**
     * Both stay null until a registration reply succeeds in case 2; cases 3 and 4 and the
     * MemberAddActivity extras read them afterwards.
     */
    private String userName;
    private String userID;

    //设置勾选框和用户协议的点击事件
    private CheckBox checkbox;
    private TextView mTvUserAgreement;

    //token
    private AbstractHttpRequest<User> loginHttpRequest;
    private boolean isFirst = false;
    private RequestTokenMore requestTokenMore;

    /**
     * Used only in case 4 to map the user-info JSON onto UserDetail.
     */
    private Gson gson = new Gson();

    //消息的实现
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each branch casts msg.obj to String and parses it as the server's JSON reply for the
            // code given with that request.
            switch (msg.what) {
                //验证码
                case 1: {
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String success = jsonObject.getString("success");
                        // On success the text to show is nested under result.msg; on failure it is
                        // the top-level msg field.
                        if (success.equals("true")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            WinToast.toast(getActivity(), jsonObject1.getString("msg"));
                        } else {
                            WinToast.toast(getActivity(), "错误信息:" + jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed to the log, so the user sees no toast
                        // for it.
                        e.printStackTrace();
                    }
                }
                break;
                //注册
                case 2: {
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String success = jsonObject.getString("success");
                        if (success.equals("true")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            // Kept in fields because the token reply in case 3 and the navigation
                            // in case 4 need the name and id after this message is handled.
                            userName = jsonObject1.getString("userName");
                            userID = jsonObject1.getString("id");
                            // A fresh dialog covers the login request that follows registration.
                            dialog = new LoadingDialog(getActivity());
                            dialog.show();
                            //login
                            Map<String, String> map = new HashMap<>();
                            // The login uses the user name returned by the server, not the typed
                            // mobile number.
                            map.put("username", userName);
                            // The password is read from the field again, so it must be unchanged
                            // between tapping register and this reply.
                            map.put("password", setPwdEditText.getText().toString());
                            map.put("grant_type", "password");
                            RequestNormalMore requestNormalMore = new RequestNormalMore(mHandler);
                            // The token reply comes back as code 3.
                            requestNormalMore.postResult("token", getActivity(), dialog, map, HANDLER_LOGIN_SUCCESS);
                        } else {
                            WinToast.toast(getActivity(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                //获取token
                case 3: {
                    String results = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        User result = new User();
                        // getString throws JSONException when access_token is absent, which skips
                        // the rest of this branch through the catch below.
                        String access_token = jsonObject.getString("access_token");
                        String token_type;
                        int expires_in;
                        String refresh_token;
                        if (access_token != null) {
                            result.setAccess_token(access_token);
                            token_type = jsonObject.getString("token_type");
                            result.setToken_type(token_type);
                            expires_in = jsonObject.getInt("expires_in");
                            result.setExpires_in(expires_in);
                            refresh_token = jsonObject.getString("refresh_token");
                            result.setRefresh_token(refresh_token);
                            // The id comes from the registration reply, not from the token reply.
                            result.setUserId(userID);
                            SharedPreferences.Editor edit = DemoContext.getInstance().getSharedPreferences().edit();
                            edit.putString("access_token", result.getAccess_token());
                            edit.putString("token_type", result.getToken_type());
                            edit.putString("refresh_token", result.getRefresh_token());
                            edit.putString("USERID", result.getUserId());
                            //普通用户
                            edit.putString("USER_TYPE", "0");
                            edit.putString(LoginActivity.INTENT_PASSWORD, setPwdEditText.getText().toString());
                            edit.putString(LoginActivity.INTENT_USERNAME, userName);
                            edit.putBoolean("DEMO_ISFIRST", false);
                            edit.putString("ISLOGIN", "true");
                            // apply writes asynchronously, so the stored token is available in
                            // memory before the user-info request below is sent.
                            edit.apply();

                            // Asks for the new user's profile by id with no loading dialog; that
                            // reply is handled as code 4.
                            requestTokenMore = new RequestTokenMore(mHandler);
                            //访问用户详细信息
                            requestTokenMore.getResult("api/Users/GetUserInfo/" + result.getUserId(),
                                    getActivity(), null, HANDLER_LOGIN_FAILURE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                //访问用户详细信息
                case 4: {
                    String result = (String) msg.obj;
                    //解析json数据
                    UserDetail userDetail = gson.fromJson(result, UserDetail.class);
                    SharedPreferences.Editor edit = DemoContext.getInstance().getSharedPreferences().edit();
                    edit.putString("USER_PORTRAIT", userDetail.result.face);
                    edit.putString("USER_NICKNAME", userDetail.result.nickName);
                    // This value is written again by the companyId null check below, and the later
                    // put wins when the editor is applied.
                    edit.putString("USER_COMPANYID", userDetail.result.companyId);
                    edit.putString("USER_TYPE", userDetail.result.userType);
                    edit.putString("USER_PHONE", userDetail.result.phone);
                    // A missing company id is stored as "0", so a reader of USER_COMPANYID gets
                    // "0" rather than nothing for a user without a company.
                    if (userDetail.result.companyId == null) {
                        edit.putString("USER_COMPANYID", "0");
                    } else {
                        edit.putString("USER_COMPANYID", userDetail.result.companyId);
                    }
                    edit.apply();

                    //跳转到添加共享界面

                    Intent intent = new Intent(getActivity(), MemberAddActivity.class);
                    // The registered name and id travel to the next screen as extras, in addition
                    // to the USERID saved in preferences.
                    intent.putExtra("userName", userName);
                    intent.putExtra("userId", userID);
                    startActivity(intent);
                }
                break;
                case 5: {
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String success = jsonObject.getString("success");
                        // Only a false result is reported; a successful phone check shows nothing.
                        if (success.equals("false")) {
                            WinToast.toast(getActivity(), jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here, and the handler and click code read them through these
        // fields later.
        View view = inflater.inflate(R.layout.fragment_member, container, false);

        phoneNumEditText = (EditText) view.findViewById(R.id.et_phone_number);
        verifyCodeEditText = (EditText) view.findViewById(R.id.et_message_verifycode);
        setPwdEditText = (EditText) view.findViewById(R.id.et_set_pwd);
        okLoginpwdEditText = (EditText) view.findViewById(R.id.et_ok_loginpwd);

        /*------------获取短信验证码--------------*/
        btnGetcode = (Button) view.findViewById(R.id.btn_getcode);
        btnGetcode.setOnClickListener(this);
        btnRegist = (Button) view.findViewById(R.id.btn_regist);
        btnRegist.setOnClickListener(this);

        //设置勾选框和用户协议的点击事件
        mTvUserAgreement = (TextView) view.findViewById(R.id.tv_user_agreement);
        mTvUserAgreement.setOnClickListener(this);
        checkbox = (CheckBox) view.findViewById(R.id.mem_checkbox);
        // Checks the number against the server as soon as it reaches full length.
        phoneNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires on any change that leaves exactly 11 characters, for example typing the
                // 11th digit, or deleting a 12th so that 11 remain; it fires again each time that
                // happens.
                if (phoneNumEditText.length() == 11) {
                    CheckPhone checkPhone = new CheckPhone();
                    if (checkPhone.checkPhone(phoneNumEditText.getText().toString())) {
                        RequestNormalMore requestNormalMore = new RequestNormalMore(mHandler);
                        // Sent with no dialog and no parameters besides the phone in the query,
                        // and answered as code 5.
                        requestNormalMore.postResult(
                                "/api/Users/TestPhone?phone=" +
                                        phoneNumEditText.getText().toString(), getActivity(), null, null, 5);
                    } else {
                        WinToast.toast(getActivity(), "该号码不是手机号，请重新输入!");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_getcode:
                //获取验证码
                if (TextUtils.isEmpty(phoneNumEditText.getText().toString())) {
                    WinToast.toast(getActivity(), R.string.phone_num_no_empty);
                } else {
                    CheckPhone checkPhone = new CheckPhone();
                    if (checkPhone.checkPhone(phoneNumEditText.getText().toString())) {
                        dialog = new LoadingDialog(getActivity());
                        dialog.show();
                        RequestNormalMore requestNormal = new RequestNormalMore(mHandler);
                        // The phone goes in the query string, and the reply is handled as code 1.
                        requestNormal.getResult("api/Users/GetCode?mobile="
                                + phoneNumEditText.getText().toString(), getActivity(), dialog, SMS_VERIFICATION);
                    } else {
                        WinToast.toast(getActivity(), "该号码不是手机号，请重新输入!");
                    }
                }
                break;

            case R.id.btn_regist:
                //注册和登录
                if (isExistence()) {
                    dialog = new LoadingDialog(getActivity());
                    dialog.show();
                    Map<String, String> map = new HashMap<>();
                    // The server receives the typed mobile, password and SMS code; the
                    // confirmation field is used only for local matching.
                    map.put("mobile", phoneNumEditText.getText().toString());
                    map.put("password", setPwdEditText.getText().toString());
                    map.put("code", verifyCodeEditText.getText().toString());

                    RequestNormalMore requestNormal = new RequestNormalMore(mHandler);
                    // The reply is handled as code 2, which continues into the automatic login.
                    requestNormal.postResult("api/Users/Register", getActivity(), dialog, map, MEMBER_REGISTRATION);
                }
                break;

            case R.id.tv_user_agreement:
                // Opens the agreement screen, selecting its content through the extra "agreement".
                Intent intent = new Intent(getActivity(), MemUserActivity.class);
                intent.putExtra("key", "agreement");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    //检测空格
    private boolean isExistence() {
        // Checks run in a fixed order and stop at the first failure, so only one toast appears;
        // for example, an unchecked box with an empty phone shows only the agreement message.
        if (!checkbox.isChecked()) {
            WinToast.toast(getActivity(), "请阅读并同意用户协议！");
            return false;
        } else if (TextUtils.isEmpty(phoneNumEditText.getText().toString())) {
            WinToast.toast(getActivity(), R.string.phone_num_no_empty);
            return false;
        } else if (TextUtils.isEmpty(verifyCodeEditText.getText().toString())) {
            WinToast.toast(getActivity(), R.string.verify_code_no_empty);
            return false;
        } else if (TextUtils.isEmpty(setPwdEditText.getText().toString())) {
            WinToast.toast(getActivity(), R.string.set_pwd_no_empty);
            return false;
        } else if (!setPwdEditText.getText().toString().equals(okLoginpwdEditText.getText().toString())) {
            WinToast.toast(getActivity(), R.string.different_pwd);
            return false;
        } else {
            // The phone format is checked last, after all fields are known to be filled and the
            // passwords match.
            CheckPhone checkPhone = new CheckPhone();
            if (!checkPhone.checkPhone(phoneNumEditText.getText().toString())) {
                WinToast.toast(getActivity(), "该号码不是手机号，请重新输入!");
                return false;
            } else {
                return true;
            }
        }

    }
}
