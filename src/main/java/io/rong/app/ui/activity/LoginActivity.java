/*
 * Drives sign-in for the app, either with a typed username and password or through QQ, WEIXIN or
 * SINA authorization, and on success connects the RongIM client and primes local data. A password
 * login posts to the token endpoint. A third-party login first authorizes through UMShareAPI,
 * looks the platform id up on the server (creating a user if none exists), then posts the same
 * token request with that id. Every server reply arrives on moreHandler, tagged with a numeric
 * code that selects the next step, so the chain runs token, IM token, connect, then user info,
 * friends and topics. Results are written to DemoContext's shared preferences, which later steps
 * read back, and a final message to mHandler registers push alias and tags and closes the
 * activity.
 */
package io.rong.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.administrator.community.Bean.ThreeDataVO;
import com.example.administrator.community.Bean.ThreeUserInformationVO;
import com.example.administrator.community.ForgotPassActivity;
import com.example.administrator.community.NavbarActivity;
import com.example.administrator.community.R;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.app.DemoContext;
import io.rong.app.database.UserInfos;
import io.rong.app.model.QueryToics;
import io.rong.app.model.UserDetail;
import io.rong.app.model.UserFriends;
import io.rong.app.ui.widget.EditTextHolder;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;
import io.rong.app.utils.RequestTokenMore;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, mHandler callback and field-focus listener, so all of these
 * feed into the methods below.
 */
public class LoginActivity extends FragmentActivity
    implements View.OnClickListener,
        Handler.Callback,
        EditTextHolder.OnEditTextFocusChangeListener {

  /**
   * These keys serve both as shared-preference keys and as the extra names RegisterActivity's
   * result is read with. When ISAURORA is true, INTENT_USERNAME holds the third-party platform id
   * instead of a typed username.
   */
  public static final String INTENT_USERNAME = "intent_username";
  public static final String INTENT_PASSWORD = "intent_password";
  public static final String ISAURORA = "isAurora";

  EditTextHolder mEditUserNameEt;
  EditTextHolder mEditPassWordEt;

  private InputMethodManager mSoftManager;

  private EditText mUserNameEt;
  private EditText mPassWordEt;
  private Button mSignInBt;
  private FrameLayout mFrUserNameDelete;
  private FrameLayout mFrPasswordDelete;
  private Button mRegister;
  private TextView mFogotPassWord;

  private UMShareAPI mShareAPI;

  private Handler mHandler;
  private static final String TAG = LoginActivity.class.getSimpleName();
  /**
   * REQUEST_CODE_REGISTER is matched in onActivityResult. The HANDLER_ codes go only to mHandler,
   * and moreHandler uses its own separate codes (1, 3, 4, 5, 6, 7, 16, 17, 18) to tell server
   * replies apart.
   */
  private int REQUEST_CODE_REGISTER = 200;
  private int HANDLER_LOGIN_SUCCESS = 0x01;
  private int HANDLER_LOGIN_FAILURE = 0x03;
  private int HANDLER_LOGIN_HAS_FOCUS = 0x04;
  private int HANDLER_LOGIN_HAS_NO_FOCUS = 0x05;
  private ImageView mWeiBoThree;
  private ImageView mWeiXinThree;
  private ImageView mQqThree;
  /**
   * Replaced for most requests. The connect callback first reuses the instance created in the
   * token case for GetUserInfo, then creates new ones.
   */
  private RequestTokenMore requestTokenMore;
  private UserDetail userDetail;
  String userName;
  private ImageView mLoginImg;
  private int loginType; // 0 qq, 1 微信, 2 微博
  private String threeName = "";
  /**
   * Looks up an existing user by a third-party id, and its reply is handled as case 6 of
   * moreHandler.
   */
  private String url = "/api/Users/GetUserByOpenId";
  private ThreeDataVO threeDataVO;
  private LoadingDialog mDialog;
  private ThreeUserInformationVO threeUserInformationVO;
  /**
   * Both are set when a login starts and read in case 3 to decide which username and password get
   * persisted.
   */
  private String auroraName;
  private boolean isAurora;
  private Gson gson = new Gson();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.de_ac_login);
    // Without network only the layout is set, so every view field, mHandler and mSoftManager stay
    // null. This is why onPause creates mSoftManager lazily and onTouchEvent checks mHandler.
    if (!ActivityUtil.isNetWorkAvailable(this)) {
        WinToast.toast(this, R.string.network_error_info);
    } else {

      findViewById(R.id.back_main).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Because onKeyDown consumes the back key, this view is how the user leaves the screen
          // without logging in.
          startActivity(new Intent(LoginActivity.this, NavbarActivity.class).putExtra("home", "home"));
          finish();
        }
      });

    mLoginImg = (ImageView) findViewById(R.id.de_login_logo);
    mUserNameEt = (EditText) findViewById(R.id.app_username_et);
    mPassWordEt = (EditText) findViewById(R.id.app_password_et);
    mSignInBt = (Button) findViewById(R.id.app_sign_in_bt);
    mRegister = (Button) findViewById(R.id.de_login_register);
    mFogotPassWord = (TextView) findViewById(R.id.de_login_forgot);
    mFrUserNameDelete = (FrameLayout) findViewById(R.id.fr_username_delete);
    mFrPasswordDelete = (FrameLayout) findViewById(R.id.fr_pass_delete);
    mWeiBoThree = (ImageView) findViewById(R.id.weibo);
    mWeiXinThree = (ImageView) findViewById(R.id.weixin);
    mQqThree = (ImageView) findViewById(R.id.qq_three);

      mSignInBt.setOnClickListener(this);
      mRegister.setOnClickListener(this);
      mUserNameEt.setOnClickListener(this);
      mPassWordEt.setOnClickListener(this);
      mWeiBoThree.setOnClickListener(this);
      mWeiXinThree.setOnClickListener(this);
      mQqThree.setOnClickListener(this);
      mFogotPassWord.setOnClickListener(this);
      // Each holder pairs an input field with the frame that clears it, and later reports focus
      // changes for that field.
      mEditUserNameEt = new EditTextHolder(mUserNameEt, mFrUserNameDelete, null);
      mEditPassWordEt = new EditTextHolder(mPassWordEt, mFrPasswordDelete, null);

      // Created on the main thread with this activity as callback, so its messages run in
      // handleMessage below.
      mHandler = new Handler(this);
      // The focus listeners are attached 200 ms after onCreate, so focus changes during the first
      // layout never reach onEditTextFocusChange.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          mEditPassWordEt.setmOnEditTextFocusChangeListener(LoginActivity.this);
          mEditUserNameEt.setmOnEditTextFocusChangeListener(LoginActivity.this);
        }
      }, 200);

      initData();

      mShareAPI = UMShareAPI.get(LoginActivity.this);
    }
  }

  /**
   * Prefills the saved credentials only for a password login. After a third-party login (ISAURORA
   * true) the stored username is a platform id and the password is empty, so the fields are left
   * blank.
   */
  protected void initData() {
    mSoftManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    mDialog = new LoadingDialog(this);

    if (DemoContext.getInstance() != null) {
      boolean is = DemoContext.getInstance().getSharedPreferences().getBoolean(ISAURORA, false);
      String username = DemoContext.getInstance().getSharedPreferences().getString(INTENT_USERNAME, "");
      String password = DemoContext.getInstance().getSharedPreferences().getString(INTENT_PASSWORD, "");

      if (!is) {
        mUserNameEt.setText(username);
        mPassWordEt.setText(password);
      }
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == HANDLER_LOGIN_FAILURE) {
      if (mDialog != null) {
        mDialog.dismiss();
      }
    } else if (msg.what == HANDLER_LOGIN_SUCCESS) {
      if (mDialog != null) {
        mDialog.dismiss();
      }
      WinToast.toast(LoginActivity.this, R.string.login_success);
      // USER_TYPE and INTENT_USERNAME are read here after case 3 wrote them. For example, a stored
      // username "ab-12" becomes the push alias "ab_12", and the single tag is the user type, or
      // "" if none was stored.
      Set<String> set = new HashSet<String>();
      set.add(DemoContext.getInstance().getSharedPreferences().getString("USER_TYPE", ""));
      String alias = DemoContext.getInstance().getSharedPreferences().getString(INTENT_USERNAME, "").replaceAll("-", "_");

      JPushInterface.setAliasAndTags(this, alias, set, new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
          System.out.println("状态：" + i);
          System.out.println("别名：" + s);
          System.out.println("标签" + set.toString());
        }

      });
      // Closing the activity is the last step of a successful login chain.
      finish();
    }
    return false;
  }

  /**
   * Set to true by both login methods before any reply arrives. httpGetTokenSuccess reads it to
   * decide whether to delete cached user infos and refetch friends.
   */
  private boolean isFirst = false;

  @Override
  public void onClick(View view) {

    Boolean isSignBoolean = true;
    switch (view.getId()) {

      case R.id.app_username_et:
      case R.id.app_password_et: {
        // Sends a focus code that handleMessage does not act on.
        Message mess = Message.obtain();
        mess.what = HANDLER_LOGIN_HAS_FOCUS;
        mHandler.sendMessage(mess);
        break;
      }

      case R.id.de_login_register: {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Started for a result so that onActivityResult can prefill the credentials the new
        // account was registered with.
        startActivityForResult(intent, REQUEST_CODE_REGISTER);
        break;
      }

      case R.id.de_login_forgot: {
        Intent intent = new Intent(this, ForgotPassActivity.class);
        startActivity(intent);
        break;
      }

      case R.id.app_sign_in_bt:

        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            Login();
        }
        break;

      case R.id.weibo:
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // loginType must be set before authorizing, because getThreeJson later reads it to
            // choose which id field of the server reply to use: 0 qqId, 1 weixinId, 2 sinaId.
            loginType = 2;
            boolean installweibo = mShareAPI.isInstall(this, SHARE_MEDIA.SINA);
            if (installweibo) {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("跳转新浪微博中，请稍候...");
                // The SDK shows the dialog held in its static Config.dialog during the app switch,
                // so each button overwrites it with its own message.
                com.umeng.socialize.Config.dialog = dialog;

                SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
            } else {
                Toast.makeText(this, "您的手机没有该软件，请安装后重试！", Toast.LENGTH_LONG
                ).show();
            }
            // The button is disabled here whether or not the app is installed, and only
            // umAuthListener's callbacks enable the social buttons again.
            mWeiBoThree.setClickable(false);
        }
        break;
      case R.id.weixin:
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            loginType = 1;
            boolean installwx = mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
            if (installwx) {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("跳转微信中，请稍候...");
                com.umeng.socialize.Config.dialog = dialog;
                SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;

                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
            } else {
                Toast.makeText(this, "您的手机没有该软件，请安装后重试！", Toast.LENGTH_LONG
                ).show();
            }
            mWeiXinThree.setClickable(false);
        }
        break;
      case R.id.qq_three:
        if (!ActivityUtil.isNetWorkAvailable(this)) {
          WinToast.toast(this, R.string.network_error_info);
        } else {
            loginType = 0;
            boolean install = mShareAPI.isInstall(this, SHARE_MEDIA.QQ);
            if (install) {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("跳转QQ中，请稍候...");
                com.umeng.socialize.Config.dialog = dialog;
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;

                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
            } else {
                Toast.makeText(this, "您的手机没有该软件，请安装后重试！", Toast.LENGTH_LONG
                ).show();
            }
            mQqThree.setClickable(false);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Each outcome enables all three social buttons, not just the one pressed. Only onComplete moves
   * on, fetching the profile for the same platform.
   */
  private UMAuthListener umAuthListener = new UMAuthListener() {
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
      mQqThree.setClickable(true);
      mWeiXinThree.setClickable(true);
      mWeiBoThree.setClickable(true);
      WinToast.toast(LoginActivity.this, R.string.authorized_success);
      getUserInfo(platform);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
      mQqThree.setClickable(true);
      mWeiXinThree.setClickable(true);
      mWeiBoThree.setClickable(true);
      WinToast.toast(LoginActivity.this, R.string.authorized_fail);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
      mQqThree.setClickable(true);
      mWeiXinThree.setClickable(true);
      mWeiBoThree.setClickable(true);
      WinToast.toast(LoginActivity.this, R.string.authorized_cancel);
    }
  };

  /**
   * Fetches the authorized profile and copies it into threeDataVO under key names that differ by
   * platform. QQ uses openid, profile_image_url and screen_name; SINA uses uid in place of openid;
   * WEIXIN uses openid, headimgurl and nickname. threeName comes from the captured platform's enum
   * name, and getDataList and getThreeCreateUser reuse it to choose their request keys.
   */
  private void getUserInfo(SHARE_MEDIA platform) {
    mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
      @Override
      public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
        threeName = platform.toString();
        if (map != null) {
          if (threeName.equals("QQ")) {
            Gson gson = new Gson();
            // The map is turned into JSON so that JSONObject.getString throws when a key is
            // missing. Such an exception is only printed, and the chain stops before getDataList,
            // with no request sent and no dialog shown.
            String json = gson.toJson(map);
            try {
              threeDataVO = new ThreeDataVO();
              JSONObject jsonObject = new JSONObject(json);
              threeDataVO.setOpenid(jsonObject.getString("openid"));
              threeDataVO.setProfileImageUrl(jsonObject.getString("profile_image_url"));
              threeDataVO.setScreenName(jsonObject.getString("screen_name"));
              getDataList(threeDataVO.getOpenid().toString());
            } catch (JSONException e) {
              e.printStackTrace();
            }

          } else if (threeName.equals("SINA")) {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            try {
              threeDataVO = new ThreeDataVO();
              JSONObject jsonObject = new JSONObject(json);
              threeDataVO.setOpenid(jsonObject.getString("uid"));
              threeDataVO.setProfileImageUrl(jsonObject.getString("profile_image_url"));
              threeDataVO.setScreenName(jsonObject.getString("screen_name"));
              getDataList(threeDataVO.getOpenid().toString());
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else if (threeName.equals("WEIXIN")) {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            System.out.println("json：" + json);
            try {
              threeDataVO = new ThreeDataVO();
              JSONObject jsonObject = new JSONObject(json);
              threeDataVO.setOpenid(jsonObject.getString("openid"));
              threeDataVO.setProfileImageUrl(jsonObject.getString("headimgurl"));
              threeDataVO.setScreenName(jsonObject.getString("nickname"));
              getDataList(threeDataVO.getOpenid().toString());
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
      }

      @Override
      public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
        // Profile errors and cancels are only logged, so the login chain just stops with the
        // buttons already enabled again.
        System.out.println("走onError");
      }

      @Override
      public void onCancel(SHARE_MEDIA share_media, int i) {
        System.out.println("onCancel");
      }
    });
  }

  /**
   * Starts a password login only when both fields are non-empty, and otherwise shows an error
   * toast.
   */
  private void Login() {
    userName = mUserNameEt.getEditableText().toString();
    String passWord = mPassWordEt.getEditableText().toString();

    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
      // mDialog is null after onStop, and in that case this login runs without a loading dialog.
      if (mDialog != null && !mDialog.isShowing()) {
        mDialog.show();
      }

      // The typed username is kept so that case 3 can persist it once the user info reply
      // succeeds.
      auroraName = userName;
      isAurora = false;

      if (DemoContext.getInstance() != null) {
        Map<String,String> mp = new HashMap<>();
        mp.put("username",userName);
        mp.put("password",passWord);
        mp.put("grant_type","password");
        // The instance is discarded, so it is built only for its effect with moreHandler. The
        // request itself goes through the static postResult.
        new RequestNormalMore(moreHandler);
        // Sends an OAuth-style password grant with the push registration id in the query string.
        // The reply comes back to moreHandler as code 17.
        RequestNormalMore.postResult("token?registrationId=" + JPushInterface.getRegistrationID(this),this,null, mp,17);
        isFirst = true;
      }
    } else {
      WinToast.toast(this, R.string.login_erro_is_null);
    }
  }

  /**
   * Requires threeUserInformationVO, which getThreeJson fills just before calling this. The
   * platform id is sent as the username with an empty password, through the same token request and
   * code 17 as a password login.
   */
  private void ThreeLogin() {
    String userName = threeUserInformationVO.getId().toString();
    String passWord = threeUserInformationVO.getId().toString();

    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
      // A new dialog is created every time, because onStop may have set the old one to null.
      mDialog = new LoadingDialog(this);
      mDialog.show();

      // When isAurora is true, case 3 stores the platform id as the username, not this auroraName.
      auroraName = threeUserInformationVO.getUserName().toString();
      isAurora = true;

      if (DemoContext.getInstance() != null) {
        Map<String,String> mp = new HashMap<>();
        mp.put("username",userName);
        mp.put("password", "");
        mp.put("grant_type","password");
        new RequestNormalMore(moreHandler);
        RequestNormalMore.postResult("token?registrationId=" + JPushInterface.getRegistrationID(this),this,null, mp,17);
        isFirst = true;
      }
    } else {
      WinToast.toast(this, R.string.login_erro_is_null);
    }
  }


  /**
   * Routes every server reply by its code and starts the next request. The password path runs 17,
   * then 1 and 18, then 3, 4 and 5, and 5 leads to 16. The third-party path first runs 6,
   * sometimes 7, before its own 17. Replies arrive as JSON strings in msg.obj.
   */
  private Handler moreHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 17:
          String obj = (String) msg.obj;
          String access_token = null;
          String token_type = null;
          String refresh_token = null;
          String userId = null;
          String error_description = null;
          try {
            JSONObject object = new JSONObject(obj);
            access_token = object.getString("access_token");
            token_type = object.getString("token_type");
            refresh_token = object.getString("refresh_token");
            userId = object.getString("userId");
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // Only access_token decides the branch. Keys parsed after a missing one stay null,
          // because getString throws at the first missing key.
          if (access_token != null) {
            if (DemoContext.getInstance() != null) {
              requestTokenMore = new RequestTokenMore(moreHandler);
              // Requests the IM token, answered as case 1, and in parallel posts the stored
              // location, answered as case 18. The location values default to "" when none are
              // saved.
              requestTokenMore.getResult("api/Users/GetToken?uid=" + userId, LoginActivity.this,null, 1);

                Map<String,String> lm = new HashMap<>();
                lm.put("uid",userId);
                lm.put("longitude",DemoContext.getInstance().getSharedPreferences().getString("LONGITUDE",""));
                lm.put("latitude",DemoContext.getInstance().getSharedPreferences().getString("LATITUDE",""));
                requestTokenMore.postResult("api/Users/UpdateUserLocation",LoginActivity.this,null,lm,18);

                // USERID saved here is read later by the friends and topics cases.
                SharedPreferences.Editor edit =
                    DemoContext.getInstance().getSharedPreferences().edit();
                edit.putString("access_token", access_token);
                edit.putString("token_type", token_type);
                edit.putString("refresh_token", refresh_token);
                edit.putString("USERID", userId);
                edit.apply();
                Log.i(TAG, "----login success---");

            }
          } else {
            if(mDialog!=null){
              mDialog.dismiss();
            }
            SharedPreferences.Editor edit =
                    DemoContext.getInstance().getSharedPreferences().edit();
            // A failed token request marks the user as logged out and shows the server's
            // error_description.
            edit.putString("ISLOGIN","false");
            edit.apply();
            try {
              JSONObject object = new JSONObject(obj);
              error_description = object.getString("error_description");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            mHandler.obtainMessage(HANDLER_LOGIN_FAILURE).sendToTarget();
            WinToast.toast(LoginActivity.this,error_description);
          }
          break;
        // Stores the IM token as TOKEN and connects with it. A reply without result.token is only
        // printed, and the chain stops.
        case 1:
          String json = (String) msg.obj;
          try {
            JSONObject jb = new JSONObject(json);
            JSONObject result = jb.getJSONObject("result");
            String token = result.getString("token");
            SharedPreferences.Editor edit =
                    DemoContext.getInstance().getSharedPreferences().edit();
            edit.putString("TOKEN", token);
            edit.apply();
              httpGetTokenSuccess(token);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          break;

        case 18:
            String locationJson = (String) msg.obj;
            Log.i("zzezzy",locationJson+"");
            try {
                JSONObject jsonObject = new JSONObject(locationJson);
                // success is compared as the string "true". Any other value shows the server's
                // msg.
                String suc = jsonObject.getString("success");
                if (suc.equals("true")) {
                  Log.i("zzezzy","更新地理位置成功");
                }else {
                  WinToast.toast(LoginActivity.this,jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        // A successful user info reply first queues the success message and then writes the
        // profile. Both handlers run on the main thread, so these writes are applied before
        // handleMessage reads USER_TYPE and INTENT_USERNAME.
        case 3:
          String userJson = (String) msg.obj;
          userDetail = gson.fromJson(userJson, UserDetail.class);
          if (userDetail.success.equals("true")) {
            mHandler.obtainMessage(HANDLER_LOGIN_SUCCESS).sendToTarget();
            SharedPreferences.Editor edit =
                DemoContext.getInstance().getSharedPreferences().edit();
            edit.putString("USER_PORTRAIT", userDetail.result.face);
            edit.putString("USER_NICKNAME", userDetail.result.nickName);
            // A null companyId is stored as "0", so readers always get a value.
            if(userDetail.result.companyId==null){
              edit.putString("USER_COMPANYID","0");
            }else{
              edit.putString("USER_COMPANYID", userDetail.result.companyId);
            }
            edit.putString("USER_TYPE", userDetail.result.userType);
            edit.putString("USER_PHONE",userDetail.result.phone);
            // The password is stored only for a password login. For a third-party login the
            // username stored is the platform id, which matches the check initData makes on
            // ISAURORA.
            edit.putString(INTENT_PASSWORD,isAurora ? "" : mPassWordEt.getText().toString());
            edit.putString(INTENT_USERNAME,isAurora ? threeUserInformationVO.getId() : auroraName);
            edit.putBoolean(ISAURORA,isAurora);
            edit.putBoolean("DEMO_ISFIRST", false);
            edit.putString("ISLOGIN","true");
            edit.apply();
          } else {
              WinToast.toast(LoginActivity.this,""+userDetail.msg);
              mHandler.obtainMessage(HANDLER_LOGIN_FAILURE).sendToTarget();
          }
          break;
        // Each friend becomes a UserInfos entry with status "1", and the signed-in user is added
        // with status "0" from the stored USERID, nickname and portrait, each defaulting to
        // "default". With an empty friend list nothing is written, not even the user's own entry.
        case 4:
          String friendsJson = (String) msg.obj;
          UserFriends userFriends = gson.fromJson(friendsJson, UserFriends.class);
          Log.i("", userFriends.result + "");
          if (userFriends.result.size() != 0) {
            for (int friendIndex = 0; friendIndex < userFriends.result.size(); friendIndex++) {
              UserInfos userInfos = new UserInfos();
              userInfos.setUserid(userFriends.result.get(friendIndex).friendId);
              userInfos.setUsername(userFriends.result.get(friendIndex).friendName);
              userInfos.setStatus("1");
              if (userFriends.result.get(friendIndex).friendFace != null) {
                userInfos.setPortrait(userFriends.result.get(friendIndex).friendFace);
              }
              // friendsList is an activity field that this case adds to and never clears.
              friendsList.add(userInfos);
            }

              UserInfos addUserInfo = new UserInfos();
                if (DemoContext.getInstance() != null) {
                    String id = DemoContext.getInstance().getSharedPreferences().getString("USERID", "default");
                    String name = DemoContext.getInstance().getSharedPreferences().getString("USER_NICKNAME", "default");
                    String portrait = DemoContext.getInstance().getSharedPreferences().getString("USER_PORTRAIT", "default");
                    addUserInfo.setUsername(name);
                    addUserInfo.setUserid(id);
                    addUserInfo.setPortrait(portrait);
                    addUserInfo.setStatus("0");
                    friendsList.add(addUserInfo);
                }
                if ( friendsList!= null) {
                    for (UserInfos friend : friendsList) {
                        // Each entry is copied into a new UserInfos before
                        // insertOrReplaceUserInfos, so the objects in friendsList are never passed
                        // to DemoContext.
                        UserInfos f = new UserInfos();
                        f.setUserid(friend.getUserid());
                        f.setUsername(friend.getUsername());
                        f.setPortrait(friend.getPortrait());
                        f.setStatus(friend.getStatus());
                        DemoContext.getInstance().insertOrReplaceUserInfos(f);
                    }
                }

          }
          break;
        // Turns the user's topics into RongIM Group objects and a group map for DemoContext, then
        // sends the comma-joined ids and titles to SyncGroup.
        case 5:
          String topicsJson = (String) msg.obj;
          QueryToics queryToics = gson.fromJson(topicsJson, QueryToics.class);
          if (queryToics.success.equals("true")) {
            int i;
            List<Group> grouplist = new ArrayList<Group>();
            if (queryToics.result.size() > 0) {
              String topicIds = "";
              String topicContents = "";
              for (i = 0; i < queryToics.result.size(); i++) {
                String topicId = queryToics.result.get(i).topicId;
                String topicContent = queryToics.result.get(i).topicContent;
                // Builds comma-terminated lists. For example, topics "t1" and "t2" give "t1,t2,",
                // and the last comma is cut off below.
                topicIds = topicIds + topicId + ",";
                topicContents = topicContents + topicContent + ",";
                // A topic that lacks a face or content still gets a Group, with an empty name and
                // no portrait.
                if (queryToics.result.get(i).topicFace != null && topicContent != null) {
                  Uri uri = Uri.parse(queryToics.result.get(i).topicFace);
                  grouplist.add(new Group(topicId, topicContent, uri));
                } else {
                  grouplist.add(new Group(topicId, "", null));
                }
              }

              String uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
              // The cut is safe because size > 0 guarantees at least one trailing comma.
              String test = topicIds.substring(0, topicIds.length() - 1);
              Log.i("", "" + topicIds);
              Log.i("", "" + test);
              Log.i("", "" + uid);
              HashMap<String, Group> groupM = new HashMap<String, Group>();
              // The map is keyed by each result's id, while the Group carries its topicId. Index i
              // matches because grouplist holds exactly one entry per result, in the same order.
              for ( i = 0; i < grouplist.size(); i++) {
                groupM.put(queryToics.result.get(i).id, grouplist.get(i));
                Log.i(TAG, "----get MyGroup id----" + queryToics.result.get(i).id);
              }
              Log.i("", "" + groupM);
              if (DemoContext.getInstance() != null) {
                DemoContext.getInstance().setGroupMap(groupM);
              }

              // SyncGroup is sent only when a RongIM client exists. Its reply is case 16, which is
              // only logged.
              if (grouplist.size() > 0 && RongIM.getInstance() != null
                  && RongIM.getInstance().getRongIMClient() != null) {
                Map<String,String> m = new HashMap<>();
                m.put("uid", uid);
                m.put("topicId", topicIds.substring(0, topicIds.length() - 1));
                m.put("topicTitle", topicContents.substring(0, topicContents.length() - 1));
                requestTokenMore = new RequestTokenMore(moreHandler);
                requestTokenMore.postResult("api/Users/SyncGroup", LoginActivity.this, null,m, 16);
              }
            }
          }
          break;
        case 16:
          String syncJson = (String) msg.obj;
          try {
            JSONObject jsonObject = new JSONObject(syncJson);
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
              Log.i(TAG, "---syncGroup-onSuccess---");
            } else {
              Log.e(TAG, "---syncGroup-onError---" + jsonObject.getString("msg"));
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          break;
        // A successful lookup whose result is empty means no account is linked yet, so one is
        // created as case 7. Otherwise the existing account is parsed and logged in.
        case 6:
          String threeJson = (String) msg.obj;
          try {
            JSONObject jsonObject = new JSONObject(threeJson);
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
              String resultText = jsonObject.getString("result");
              if (resultText == "null" || resultText.equals("")) {
                getThreeCreateUser();
              } else {
                getThreeJson(threeJson, 1);
              }
            } else {
              WinToast.toast(LoginActivity.this,"错误信息:"+jsonObject.getString("msg"));
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          break;
        case 7:
          String createJson = (String) msg.obj;
          // The AddUser reply has the same shape as a successful lookup, so the same parser
          // finishes the login.
          getThreeJson(createJson, 2);
          break;
        default:
          break;
      }
    }
  };

  List<UserInfos> friendsList = new ArrayList<UserInfos>();

  /**
   * Sends the platform id under a key chosen by threeName, and the reply is case 6. The new
   * mDialog created here is the one getThreeCreateUser shows again.
   */
  private void getDataList(String openid) {
    if (!ActivityUtil.isNetWorkAvailable(this)) {
        WinToast.toast(this, R.string.network_error_info);
    } else {
      mDialog = new LoadingDialog(this);
      mDialog.show();

      Map<String,String> map = new HashMap<>();
      if (threeName.equals("QQ")) {
        map.put("qqId",openid);
      } else if (threeName.equals("SINA")) {
        map.put("sinaId",openid);
      } else if (threeName.equals("WEIXIN")) {
        map.put("weixinId",openid);
      }
        new RequestTokenMore(moreHandler);
        RequestTokenMore.postResult(url, this, mDialog, map, 6);
    }
  }

  /**
   * Depends on threeDataVO from getUserInfo and on mDialog from getDataList. It registers a new
   * user with the platform id, name and portrait, answered as case 7.
   */
  private void getThreeCreateUser() {
    if (!ActivityUtil.isNetWorkAvailable(this)) {
        WinToast.toast(this, R.string.network_error_info);
    } else {
      mDialog.show();
      Map<String,String> map = new HashMap<>();
      if (threeName.equals("QQ")) {
        map.put("qqId",threeDataVO.getOpenid().toString());
        map.put("nikeName",threeDataVO.getScreenName().toString());
        map.put("face",threeDataVO.getProfileImageUrl().toString());
      } else if (threeName.equals("SINA")) {
        map.put("sinaId",threeDataVO.getOpenid().toString());
        map.put("nikeName",threeDataVO.getScreenName().toString());
        map.put("face",threeDataVO.getProfileImageUrl().toString());
      } else if (threeName.equals("WEIXIN")) {
        map.put("weixinId",threeDataVO.getOpenid().toString());
        map.put("nikeName",threeDataVO.getScreenName().toString());
        map.put("face",threeDataVO.getProfileImageUrl().toString());

      }
        new RequestTokenMore(moreHandler);
        RequestTokenMore.postResult("/api/Users/AddUser", this,mDialog, map,7);
    }
  }

  /**
   * On success, stores the account's name, portrait and platform id, with the id key chosen by
   * loginType, and marks ISLOGIN true, then starts ThreeLogin. When success is not "true" nothing
   * happens, and the loading dialog stays as it is.
   */
  private void getThreeJson(String json, int type) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      String success = jsonObject.getString("success");

      if (success.equals("true")) {
        threeUserInformationVO = new ThreeUserInformationVO();
        JSONObject object = jsonObject.getJSONObject("result");

        threeUserInformationVO.setNickName(object.getString("nickName"));
        threeUserInformationVO.setFace(object.getString("face"));

        if (loginType == 0) {
          threeUserInformationVO.setId(object.getString("qqId"));
          threeUserInformationVO.setUserName(object.getString("userName"));
        } else if (loginType == 1) {
          threeUserInformationVO.setId(object.getString("weixinId"));
          threeUserInformationVO.setUserName(object.getString("userName"));
        } else if (loginType == 2) {
          threeUserInformationVO.setId(object.getString("sinaId"));
          threeUserInformationVO.setUserName(object.getString("userName"));
        }
        SharedPreferences.Editor edit =
                DemoContext.getInstance().getSharedPreferences().edit();
        edit.putString("USER_PORTRAIT", object.getString("face"));
        edit.putString("USER_NICKNAME", object.getString("nickName"));
        edit.putString("ISLOGIN","true");
        edit.apply();
        ThreeLogin();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returning true consumes these keys, so their default handling does not run, including
   * finishing the activity on back.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_HOME:
      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_CALL:
      case KeyEvent.KEYCODE_STAR:
      case KeyEvent.KEYCODE_VOLUME_UP:
      case KeyEvent.KEYCODE_VOLUME_DOWN:
      case KeyEvent.KEYCODE_SYM:
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Connects RongIM with the IM token. On success it points the conversation list fragment at its
   * URI and requests user info (3), friends (4) and topics (5). A connect error or an incorrect
   * token is only logged, and the chain stops there.
   */
  private void httpGetTokenSuccess(String s) {

    try {
      RongIM.connect(s, new RongIMClient.ConnectCallback() {

        @Override
        public void onTokenIncorrect() {
          Log.e(TAG, "----connect onTokenIncorrect--");
        }

        @Override
        public void onSuccess(String s) {
          LoginActivity.this.enterFragment();
          Log.d(TAG, "----connect onSuccess userId----:" + s);
            // Reuses the requestTokenMore created in case 17 before it is replaced below.
            requestTokenMore.getResult("api/Users/GetUserInfo/" + s,
                    LoginActivity.this,null, 3);
            // When isFirst is set, cached user infos are deleted now and friends are fetched
            // again. The friends reply is handled later on the main thread, so insertion always
            // follows the deletion. Otherwise friends are fetched only if the cache is empty.
            if (isFirst) {
                requestTokenMore = new RequestTokenMore(moreHandler);
                requestTokenMore.getResult("api/Users/GetUsersFriends?uid=" + s,
                        LoginActivity.this,null, 4);
                DemoContext.getInstance().deleteUserInfos();
            } else {
                List<UserInfos> list = DemoContext.getInstance().loadAllUserInfos();
                if (list == null || list.size() == 0) {
                    requestTokenMore = new RequestTokenMore(moreHandler);
                    requestTokenMore.getResult("api/Users/GetUsersFriends?uid=" + s,
                            LoginActivity.this,null, 4);
                }
            }

            requestTokenMore = new RequestTokenMore(moreHandler);
            // Posted with no body, and the uid travels in the query string.
            requestTokenMore.postResult("api/Topic/QueryToics?uid=" + s,
                    LoginActivity.this,null,null, 5);
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
          Log.e(TAG, "----connect onError ErrorCode----:" + e);
        }

      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded so the share SDK can deliver authorization results to umAuthListener.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
      if (data != null) {
        mUserNameEt.setText(data.getStringExtra(INTENT_USERNAME));
        mPassWordEt.setText(data.getStringExtra(INTENT_PASSWORD));
      }
    }
  }

  /**
   * When a field loses focus, what stays 0, which handleMessage does not handle either.
   */
  @Override
  public void onEditTextFocusChange(View v, boolean hasFocus) {

    Message mess = Message.obtain();
    switch (v.getId()) {

      case R.id.app_username_et:
      case R.id.app_password_et: {
        if (hasFocus) {
          mess.what = HANDLER_LOGIN_HAS_FOCUS;
        }
        mHandler.sendMessage(mess);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // A tap outside the fields hides the soft keyboard and sends the no-focus code.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (getCurrentFocus() != null) {
        if (getCurrentFocus().getWindowToken() != null && mHandler != null) {
          mSoftManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
          Message mess = Message.obtain();
          mess.what = HANDLER_LOGIN_HAS_NO_FOCUS;
          mHandler.sendMessage(mess);
        }
      }
    }

    return super.onTouchEvent(event);
  }

  /**
   * Runs before onKeyDown, so back and escape still send the no-focus code even though onKeyDown
   * consumes back.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {

    int eventCode = event.getKeyCode();
    switch (eventCode) {
      case KeyEvent.KEYCODE_ESCAPE:
      case KeyEvent.KEYCODE_BACK: {
        if (mHandler != null) {
          Message mess = Message.obtain();
          mess.what = HANDLER_LOGIN_HAS_NO_FOCUS;
          mHandler.sendMessage(mess);
        }
        break;
      }
      default:
        break;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Dismissing and dropping the dialog means Login shows none afterwards, while the third-party
    // methods create a new one.
    if (mDialog != null) {
      mDialog.dismiss();
      mDialog = null;

    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Created here if needed, because onCreate skips initData when there is no network.
    if (mSoftManager == null) {
      mSoftManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    if (getCurrentFocus() != null) {
      mSoftManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  private void enterFragment() {

    ConversationListFragment fragment =
        (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);

    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
        .appendPath("conversationlist")
        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false").build();

    fragment.setUri(uri);
  }
}
