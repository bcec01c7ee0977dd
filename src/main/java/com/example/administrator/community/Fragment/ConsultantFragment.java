/*
 * Runs member registration: the user enters a phone number, an SMS code and a password twice, asks
 * the server for a code, and then registers. One Handler receives every server reply and tells
 * them apart by msg.what. A successful registration sets off a chain of calls. It requests an
 * OAuth token (3), saves the credentials to shared preferences and fetches the profile (4), then
 * stores the profile and opens MyCounselorAddActivity. The userName and userID fields carry state
 * from the registration reply into the later steps. Typing an 11-character phone number also
 * triggers a server-side phone check (5).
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
import com.example.administrator.community.MyCounselorAddActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.CheckPhone;
import com.google.gson.Gson;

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

public class ConsultantFragment extends Fragment implements View.OnClickListener {

    /**
     * Both values are passed as the request's what code and must match handler cases 1 and 2;
     * codes 3, 4 and 5 are used as bare literals instead.
     */
    private int SMS_VERIFICATION = 1;//接口类型，验证码
    private int MEMBER_REGISTRATION = 2;//接口类型，会员注册

    private EditText phoneNumEditText;
    private EditText verifyCodeEditText;
    private EditText setPwdEditText;
    private EditText okLoginpwdEditText;
    private Button btnGetcode;
    private Button btnRegist;
    private LoadingDialog dialog;

    /**
     * Both are set only by a successful registration reply (case 2) and read by cases 3 and 4, so
     * those steps depend on case 2 having run first.
     */
    private String userName;
    private String userID;

    private TextView mTvUserAgreement;//用户协议
    private CheckBox checkbox;//协议前checkbox

    private RequestTokenMore requestTokenMore;
    private Gson gson = new Gson();

    /**
     * msg.obj is always the raw response body string, and msg.what names the request it answers. A
     * malformed body or a missing key throws JSONException, which is only printed, so the user
     * sees no message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1://发送验证码
                    String smsVerificationResult = (String) msg.obj;
                    try {
                        JSONObject smsobj = new JSONObject(smsVerificationResult);
                        // "success" is read as a string and compared with "true", so a JSON
                        // boolean true also matches, because getString converts it.
                        String smsflag = smsobj.getString("success");
                        if (smsflag.equals("true")){
                            JSONObject result = smsobj.getJSONObject("result");
                            WinToast.toast(getActivity(),result.getString("msg"));
                        }else {
                            WinToast.toast(getActivity(),"错误信息:"+smsobj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://会员注册
                    String memberRegistrationResult = (String) msg.obj;
                    try {
                        JSONObject memberobj = new JSONObject(memberRegistrationResult);
                        String memberflag = memberobj.getString("success");
                        if (memberflag.equals("true")){
                           JSONObject jsonObject = memberobj.getJSONObject("result");
                            userName = jsonObject.getString("userName");
                            userID = jsonObject.getString("id");

                            // This replaces any earlier dialog in the field. The token request
                            // receives this one, so it is the dialog shown while the token is
                            // fetched.
                            dialog = new LoadingDialog(getActivity());
                            dialog.show();
                            //用户获取token参数
                            Map<String,String> params = new HashMap<String, String>();
                            params.put("username",userName);//用户名
                            params.put("password",setPwdEditText.getText().toString());//密码
                            params.put("grant_type","password");
                            RequestNormalMore normalMore = new RequestNormalMore(mHandler);
                            // This is a password-grant token request. It uses the user name
                            // returned by the server and the password still in the field, so the
                            // field must not be cleared before this point; the reply arrives as
                            // what 3.
                            RequestNormalMore.postResult("token",getActivity(),dialog,params,3);
                        }else {
                            WinToast.toast(getActivity(),memberobj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3://获取token参数
                    String tokenResult = (String) msg.obj;
                    try {
                        JSONObject tokenJsonObject = new JSONObject(tokenResult);
                        User mUser = new User();
                        // A reply without access_token throws here, and the chain stops before
                        // anything is saved.
                        String accessTokenString = tokenJsonObject.getString("access_token");
                        if (accessTokenString !=null){
                            mUser.setAccess_token(accessTokenString);
                            mUser.setToken_type(tokenJsonObject.getString("token_type"));
                            mUser.setExpires_in(tokenJsonObject.getInt("expires_in"));
                            mUser.setRefresh_token(tokenJsonObject.getString("refresh_token"));
                            mUser.setUserId(userID);
                            // Saves the token, user ID, credentials and login flags. USER_TYPE is
                            // written as "0" here and later overwritten with the server value in
                            // case 4.
                            SharedPreferences sharedPreferences = DemoContext.getInstance().getSharedPreferences();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("access_token", mUser.getAccess_token());
                            editor.putString("token_type",mUser.getToken_type());
                            editor.putString("refresh_token",mUser.getRefresh_token());
                            editor.putString("USERID", mUser.getUserId());
                            editor.putString("USER_TYPE","0");
                            editor.putString(LoginActivity.INTENT_PASSWORD,setPwdEditText.getText().toString());
                            editor.putString(LoginActivity.INTENT_USERNAME,userName);
                            editor.putBoolean("DEMO_ISFIRST",false);
                            editor.putString("ISLOGIN","true");
                            editor.apply();
                            requestTokenMore = new RequestTokenMore(mHandler);
                            // Fetches the profile with the new token and no dialog; the reply
                            // arrives as what 4.
                            requestTokenMore.getResult("api/Users/GetUserInfo/"+mUser.getUserId(),getActivity(),null,4);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4://获取用户信息
                    String getUserInfo = (String) msg.obj;
                    // Gson maps the body onto UserDetail, and every line below reads
                    // userDetail.result. A body without a result object therefore cannot be
                    // stored.
                    UserDetail userDetail = gson.fromJson(getUserInfo,UserDetail.class);

                    SharedPreferences sharedPreferences = DemoContext.getInstance().getSharedPreferences();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("USER_PORTRAIT",userDetail.result.face);
                    editor.putString("USER_NICKNAME",userDetail.result.nickName);
                    // USER_COMPANYID is written twice. The conditional below wins because it runs
                    // later on the same editor, so a null companyId is stored as "0", while for
                    // example "12" is stored as "12".
                    editor.putString("USER_COMPANYID",userDetail.result.companyId);
                    editor.putString("USER_TYPE",userDetail.result.userType);
                    editor.putString("USER_PHONE",userDetail.result.phone);
                    //获取个人信息中公司ID
                    if (userDetail.result.companyId==null){
                        editor.putString("USER_COMPANYID","0");
                    }else {
                        editor.putString("USER_COMPANYID",userDetail.result.companyId);
                    }
                    editor.apply();
                    // The counselor-add screen opens only after the profile has been applied, and
                    // it receives the registered user ID.
                    Intent intent = new Intent(getActivity(),MyCounselorAddActivity.class);
                    intent.putExtra("userId",userID);
                    startActivity(intent);
                    break;
                case 5://验证电话号码
                    String phnoeResult = (String) msg.obj;
                    try {
                        JSONObject phoneJSON = new JSONObject(phnoeResult);
                        String phoneFalge = phoneJSON.getString("success");
                        // Only a failing check is reported. A valid, unused number produces no
                        // message.
                        if (phoneFalge.equals("false")){
                            WinToast.toast(getActivity(),phoneJSON.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        phoneNumEditText = (EditText) view.findViewById(R.id.et_phone_number);
        verifyCodeEditText = (EditText) view.findViewById(R.id.et_message_verifycode);
        setPwdEditText = (EditText) view.findViewById(R.id.et_set_pwd);
        okLoginpwdEditText = (EditText) view.findViewById(R.id.et_ok_loginpwd);
        btnGetcode = (Button) view.findViewById(R.id.btn_getcode);
        btnGetcode.setOnClickListener(this);
        btnRegist = (Button) view.findViewById(R.id.btn_regist);
        btnRegist.setOnClickListener(this);

        mTvUserAgreement = (TextView) view.findViewById(R.id.tv_user_agreement);
        mTvUserAgreement.setOnClickListener(this);
        checkbox = (CheckBox) view.findViewById(R.id.mem_checkbox);

        phoneNumEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires each time the text length becomes exactly 11, including when a
                // 12-character entry is shortened back to 11, so one number can be checked more
                // than once. The local format check runs first, so badly formed numbers never
                // reach the server.
                if (s.length()==11){
                    CheckPhone checkPhone = new CheckPhone();
                    boolean b = checkPhone.checkPhone(phoneNumEditText.getText().toString());
                    if (b){
                        RequestNormalMore normalMore = new RequestNormalMore(mHandler);
                        // This check runs without a loading dialog, and its reply is handled as
                        // what 5.
                        normalMore.postResult("/api/Users/TestPhone?phone="+phoneNumEditText.getText().toString(),getActivity(),null,null,5);
                    }else {
                        WinToast.toast(getActivity(),"该号码不是手机号，请重新输入!");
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

        switch (v.getId()){
            case R.id.btn_getcode://单击 获取验证码按钮

                // The checks run in order: an empty field first, then the phone format. The dialog
                // is shown and the code requested only when both pass, with the reply handled as
                // case 1.
                if (TextUtils.isEmpty(phoneNumEditText.getText().toString())){
                    WinToast.toast(getActivity(), R.string.phone_num_no_empty);
                }else {
                    CheckPhone checkPhone = new CheckPhone();
                    boolean b = checkPhone.checkPhone(phoneNumEditText.getText().toString());
                    if (b){
                        dialog = new LoadingDialog(getActivity());
                        dialog.show();
                        RequestTokenMore requestTokenMore = new RequestTokenMore(mHandler);
                        requestTokenMore.getResult("api/Users/GetCode?mobile="+phoneNumEditText.getText().toString(),getActivity(),dialog,SMS_VERIFICATION);

                    }else {
                        WinToast.toast(getActivity(),"该号码不是手机号，请重新输入!");
                    }

                }
                break;
            case R.id.btn_regist://单击 注册按钮
                // The request is sent only when every input rule in isExistence passes. Mobile,
                // password and code are posted, and the reply is handled as case 2.
                if (isExistence()){
                    dialog = new LoadingDialog(getActivity());
                    dialog.show();
                    Map<String ,String> params = new HashMap<String, String>();
                    params.put("mobile",phoneNumEditText.getText().toString());//手机号码
                    params.put("password",setPwdEditText.getText().toString());//密码
                    params.put("code",verifyCodeEditText.getText().toString());//验证码
                    RequestTokenMore requestTokenMore = new RequestTokenMore(mHandler);
                    requestTokenMore.postResult("api/Users/Register",getActivity(),dialog,params,MEMBER_REGISTRATION);
                }
                break;

            case R.id.tv_user_agreement:

                // Opens the agreement page, which is selected through the "key" extra.
                Intent intent = new Intent(getActivity(), MemUserActivity.class);
                intent.putExtra("key","consultagreement");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    //对输入的内容进行判断
    private boolean isExistence(){

        // Only the first failing rule shows a toast, and true is returned only when every rule
        // passes. For example, an unchecked box with an empty phone field shows only the agreement
        // message.
        boolean isSucceed = false;
        if (!checkbox.isChecked()){
            WinToast.toast(getActivity(),"请阅读并同意用户协议！");
        }else if (TextUtils.isEmpty(phoneNumEditText.getText().toString())){
            WinToast.toast(getActivity(), R.string.phone_num_no_empty);
        }else if (TextUtils.isEmpty(verifyCodeEditText.getText().toString())){
            WinToast.toast(getActivity(), R.string.verify_code_no_empty);
        }else if (TextUtils.isEmpty(setPwdEditText.getText().toString())){
            WinToast.toast(getActivity(), R.string.set_pwd_no_empty);
        }
        else if (!setPwdEditText.getText().toString().equals(okLoginpwdEditText.getText().toString())){

            WinToast.toast(getActivity(), R.string.different_pwd);
        }else {
            CheckPhone checkPhone = new CheckPhone();
            boolean b = checkPhone.checkPhone(phoneNumEditText.getText().toString());
            if (b){
                isSucceed = true;
            }else {
                WinToast.toast(getActivity(),"该号码不是手机号，请重新输入!");
            }

        }

        return isSucceed;
    }
}
