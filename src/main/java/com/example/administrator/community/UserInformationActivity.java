/*
 * Shows the profile of the user whose id comes in the "id" extra. From it the signed-in user can
 * send a friend request, follow or unfollow, open the trajectory list or start a chat. onCreate
 * sends a friendship check (code 6), except when USER_TYPE is "1", and then a profile load (code
 * 1). Both replies come back to moreHandler, keyed by msg.what. The profile reply fills the header
 * and builds the bundle that the three tab fragments share. A follow tap first asks for the
 * current state (code 8), then sends an add (reply 5 on AddHandler) or a delete (reply 3 on
 * DeleteHandler).
 */
package com.example.administrator.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.community.Fragment.ConsultingAnswerFragment;
import com.example.administrator.community.Fragment.ConsultingArticleFragment;
import com.example.administrator.community.Fragment.UserInformationFragment;
import com.example.administrator.community.View.RoundImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.model.UserDetail;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenDelete;
import io.rong.app.utils.RequestTokenMore;
import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationActivity extends FragmentActivity implements View.OnClickListener {
    private LoadingDialog dialog;
    private RadioGroup navbar_bg;
    /**
     * Null until the profile reply. A tab picked before then gives its fragment null arguments.
     */
    private Bundle bundle;
    private UserInformationFragment userInformationFragment;
    private ConsultingAnswerFragment consultingAnswerFragment;
    private ConsultingArticleFragment consultingArticleFragment;
    private RequestTokenMore requestTokenMore;
    /**
     * Set by reply 1. The trajectory and chat taps read result.id from it.
     */
    private UserDetail userDetail;
    private String id;
    private RoundImageView user_information_head;
    private ImageView user_information_sex;
    private TextView user_information_nick;
    private TextView user_information_tag;
    private TextView user_information_design;
    private TextView user_information_site;
    private TextView user_attention;
    private TextView user_chat;
    private TextView user_information_the_trajectory;
    private Gson gson = new Gson();
    /**
     * Null until reply 6. Chat opens only when it is "true".
     */
    private String isFriend;
    /**
     * "0" until a follow tap stores the signed-in USERID here. Reply 8 and the add and delete
     * requests read it.
     */
    private String uid = "0";
    private String addUrl = "api/Users/AddAttention";
    private String deleteUrl = "api/Users/DeleteAttention";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        dialog = new LoadingDialog(this);
        id = getIntent().getStringExtra("id");
        // The last argument of each call on this object matches the moreHandler case that handles
        // its reply.
        requestTokenMore = new RequestTokenMore(moreHandler);
        // For USER_TYPE "1" the friend button is hidden and no check is sent. isFriend then stays
        // null, so a chat tap only shows nothing.
        if (DemoContext.getInstance().getSharedPreferences().getString("USER_TYPE", "").equals("1")) {
            Log.i("zze", "=======>已经隐藏");
            findViewById(R.id.send_friend_request).setVisibility(View.GONE);
        } else {
            Log.i("zze", "=======>已经显示");
            findViewById(R.id.send_friend_request).setVisibility(View.VISIBLE);
            // Here uid carries the signed-in user's id and nowuid the viewed user's id.
            requestTokenMore.postResult("api/Users/TestIsFriends?uid="+DemoContext.getInstance().getSharedPreferences().getString("USERID", "")+"&nowuid=" + id,
                    UserInformationActivity.this, null, null, 6);
        }
        initView();
        getData();
    }


    /**
     * Shows the dialog and fetches the viewed user's profile. The reply is case 1 of moreHandler.
     */
    public void getData() {
        if (dialog != null)
            dialog.show();
        requestTokenMore.getResult("api/Users/GetUserInfo/" + id, this, dialog, 1);
    }

    private void initView() {
        user_information_head = (RoundImageView) findViewById(R.id.user_information_head);
        user_information_sex = (ImageView) findViewById(R.id.user_information_sex);
        user_information_nick = (TextView) findViewById(R.id.user_information_nick);
        user_information_tag = (TextView) findViewById(R.id.user_information_tag);
        user_information_design = (TextView) findViewById(R.id.user_information_design);
        user_information_site = (TextView) findViewById(R.id.user_information_site);
        user_attention = (TextView) findViewById(R.id.user_attention);
        user_attention.setOnClickListener(this);
        user_information_the_trajectory=(TextView) findViewById(R.id.user_information_the_trajectory);
        user_information_the_trajectory.setOnClickListener(this);
        user_chat = (TextView) findViewById(R.id.user_chat);
        user_chat.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.send_friend_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeat taps send nothing more. It is enabled again on the
                // self check, on the login redirect and when reply 2 is read.
                findViewById(R.id.send_friend_request).setEnabled(false);
                if(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    // The viewed id is compared with the stored USERID, so a user cannot send a
                    // request to themselves.
                    if (id.equals(DemoContext.getInstance().getSharedPreferences()
                            .getString("USERID", ""))) {
                        WinToast.toast(UserInformationActivity.this, "不能添加自己为好友");
                        findViewById(R.id.send_friend_request).setEnabled(true);
                    } else {
                        // The body names the signed-in user as sender and the viewed user as
                        // receiver. The reply is case 2.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("fromUserId", DemoContext.getInstance().getSharedPreferences()
                                .getString("USERID", ""));
                        map.put("toUserId", id);
                        new RequestTokenMore(moreHandler);
                        RequestTokenMore.postResult("api/Users/RequestFriendsMessage",
                                UserInformationActivity.this, null, map, 2);
                    }
                }else{
                    startActivity(new Intent(UserInformationActivity.this, LoginActivity.class));
                    findViewById(R.id.send_friend_request).setEnabled(true);
                }
            }
        });
        navbar_bg = (RadioGroup) findViewById(R.id.navbar_bg);
        // Each tab change builds a new fragment with the shared bundle and swaps it into
        // main_content.
        navbar_bg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.user_Information:
                        userInformationFragment = new UserInformationFragment();
                        userInformationFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, userInformationFragment)
                                .commit();
                        break;
                    case R.id.user_answer:
                        consultingAnswerFragment = new ConsultingAnswerFragment();
                        consultingAnswerFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, consultingAnswerFragment)
                                .commit();
                        break;
                    case R.id.user_article:
                        consultingArticleFragment = new ConsultingArticleFragment();
                        consultingArticleFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, consultingArticleFragment)
                                .commit();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog when the screen is destroyed, so it is not left showing.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Gets the replies to the profile load (1), friend request (2), friendship check (6) and
     * follow-state check (8).
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    userDetail = gson.fromJson(result, UserDetail.class);
                    // success is compared as the text "true". Any other value shows the server's
                    // msg.
                    if (userDetail.success.equals("true")) {
                        if (userDetail.result != null) {
                            // An empty face string shows the default icon instead of loading an
                            // image.
                            if (userDetail.result.face.isEmpty())
                                user_information_head.setImageResource(R.mipmap.icon_normal);
                            else
                                ImageLoader.getInstance().displayImage(userDetail.result.face,
                                        user_information_head);
                            // A sex of "0" hides the icon, "1" shows the male icon, and any other
                            // value shows the female icon.
                            if (userDetail.result.sex.equals("0"))
                                user_information_sex.setVisibility(View.GONE);
                            else if (userDetail.result.sex.equals("1"))
                                user_information_sex.setImageResource(R.mipmap.icon_male);
                            else
                                user_information_sex.setImageResource(R.mipmap.icon_female);
                            user_information_nick.setText("" + userDetail.result.trueName);
                            user_information_design.setText("" + userDetail.result.gradeName);
                            // A null or empty city shows the fixed placeholder text.
                            if (userDetail.result.cityName != null && !userDetail.result.cityName.equals(""))
                                user_information_site.setText("" + userDetail.result.cityName);
                            else
                                user_information_site.setText("未知");
                            // With no tag, both the tag text and its icon are hidden.
                            if (userDetail.result.tag != null && !userDetail.result.tag.equals(""))
                                user_information_tag.setText("" + userDetail.result.tag);
                            else {
                                user_information_tag.setVisibility(View.GONE);
                                findViewById(R.id.icon_tag).setVisibility(View.GONE);
                            }
                            // This bundle, holding id, nickName, sex and marriage, is the one the
                            // tab listener later gives to every tab fragment.
                            userInformationFragment = new UserInformationFragment();
                            bundle = new Bundle();
                            bundle.putString("id", userDetail.result.id);
                            bundle.putString("nickName", userDetail.result.nickName);
                            bundle.putString("sex", userDetail.result.sex);
                            bundle.putString("marriage", userDetail.result.marriage);
                            userInformationFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().
                                    replace(R.id.main_content, userInformationFragment).commit();
                        }
                    } else {
                        WinToast.toast(UserInformationActivity.this, "" + userDetail.msg);
                    }
                    break;
                case 2:
                    String friendResult = (String) msg.obj;
                    JSONObject friendObject;
                    try {
                        friendObject = new JSONObject(friendResult);
                        // The button is enabled again on success and on failure alike. Only the
                        // toast differs.
                        if (friendObject.getString("success").equals("true")) {
                            findViewById(R.id.send_friend_request).setEnabled(true);
                            WinToast.toast(UserInformationActivity.this, "好友请求发送成功");
                        } else {
                            findViewById(R.id.send_friend_request).setEnabled(true);
                            WinToast.toast(UserInformationActivity.this, "好友请求发送失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // On a failed check isFriend keeps its earlier value, and the button keeps
                        // its earlier visibility.
                        if (jsonObject.getString("success").equals("true")) {
                            JSONObject object = jsonObject.getJSONObject("result");
                            isFriend = object.getString("isFriend");
                            if (isFriend.equals("true"))
                                findViewById(R.id.send_friend_request).setVisibility(View.GONE);
                            else
                                findViewById(R.id.send_friend_request).setVisibility(View.VISIBLE);
                        } else {
                            WinToast.toast(UserInformationActivity.this, "网络错误...");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The reply says whether the signed-in user already follows the viewed user, and
                // the tap toggles that. Not following sets the label to follow and sends an add,
                // unless the two ids match. Following sets the label to unfollow and sends a
                // delete, whose success (reply 3) sets the label back to follow.
                case 8:
                    String data = (String) msg.obj;
                    Log.e("========", "=====result-" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("success").equals("true")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            if (jsonObject1.getString("isattention").equals("false")) {
                                user_attention.setText("关注");
                                // uid holds the stored USERID here, set in onClick before the
                                // check was sent.
                                if (id.equals(uid))
                                    WinToast.toast(UserInformationActivity.this, "不能关注自己");
                                else
                                    getAddData();
                            } else {
                                user_attention.setText("取消关注");
                                getDeleteData();
                            }
                        } else {
                            WinToast.toast(UserInformationActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Handles taps on follow, trajectory and chat. The follow and chat taps send a signed-out user
     * to the login screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_attention:
                if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN","").equals("true"))
                    startActivity(new Intent(this, LoginActivity.class));
                else {
                    // Must be set before the check, since the check URL and the later add or
                    // delete all read uid.
                    uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                    getAttentionData();
                }
                break;
            case R.id.user_information_the_trajectory:
                // userDetail is only filled after reply 1. A tap before the profile loads, or
                // after a failed load, is ignored.
                if (userDetail == null || userDetail.result == null)
                    break;
                startActivity(new Intent(this, MyTrajectoryListActivity.class)
                        .putExtra("userid",userDetail.result.id));
                break;
            case R.id.user_chat:
                if (DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN","").equals("true")) {
                    // Chat, like the trajectory tap, needs the profile, because it reads result.id
                    // and nickName.
                    if (userDetail == null || userDetail.result == null)
                        break;
                    if (DemoContext.getInstance().getSharedPreferences().getString("USERID", "").equals(userDetail.result.id))
                        WinToast.toast(this, "不能和自己聊天...");
                    else {
                        Log.i("", "" + isFriend);
                        // With isFriend still null, because reply 6 has not arrived or was never
                        // requested, the tap does nothing.
                        if ("true".equals(isFriend)) {
                            // The chat starts only when both the viewed id and nickName are
                            // present.
                            if (RongIM.getInstance() != null && DemoContext.getInstance() != null &&
                                    userDetail.result.id != null && userDetail.result.nickName != null) {
                                RongIM.getInstance().startPrivateChat(this, userDetail.result.id, userDetail.result.nickName);
                            }
                        } else if ("false".equals(isFriend)) {
                            WinToast.toast(this, "请添加对方为好友");
                        }
                    }
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Offline, a toast is shown. Otherwise the reply goes to case 8 of moreHandler. Here uid
     * carries the viewed user's id and nowuid the signed-in user's id.
     */
    private void getAttentionData() {
        if (!ActivityUtil.isNetWorkAvailable(this))
            WinToast.toast(this, R.string.network_error_info);
        else {
            new RequestTokenMore(moreHandler);
            RequestTokenMore.postResult("api/Users/TestIsAttention?uid=" + id + "&nowuid=" + uid, this, null, null, 8);
        }
    }

    /**
     * Acts only on message 5, the add-follow reply. Success switches the label to unfollow.
     * Failure shows the server's msg.
     */
    private Handler AddHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    String data = (String) msg.obj;
                    Log.e("========", "=====result-" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("success").equals("true")) {
                            user_attention.setText("取消关注");
                        } else {
                            WinToast.toast(UserInformationActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Offline, a toast is shown and nothing is sent.
     */
    public void getAddData() {
        if (!ActivityUtil.isNetWorkAvailable(this))
            WinToast.toast(this, R.string.network_error_info);
        else {
            // Hashtable throws on a null value, so id and uid must both be set before this runs.
            Map<String, String> map = new Hashtable<String, String>();
            map.put("fromUserId", uid);
            map.put("toUserId", id);
            new RequestTokenMore(AddHandler);
            RequestTokenMore.postResult(addUrl, this, null, map, 5);
        }
    }

    /**
     * Acts only on message 3, the delete reply. Success switches the label back to follow. Failure
     * shows the server's msg.
     */
    private Handler DeleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    String data = (String) msg.obj;
                    Log.e("========", "=====result-" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("success").equals("true")) {
                            user_attention.setText("关注");
                        } else {
                            WinToast.toast(UserInformationActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Offline, a toast is shown and nothing is sent. The ids go in the query string in the same
     * order as the follow-state check, and the reply is message 3.
     */
    public void getDeleteData() {
        if (!ActivityUtil.isNetWorkAvailable(this))
            WinToast.toast(this, R.string.network_error_info);
        else {
            new RequestTokenDelete(DeleteHandler);
            RequestTokenDelete.deleteResult(deleteUrl + "?uid=" + id + "&nowuid=" + uid,
                    this, null, null, 3);
        }
    }
}
