/*
 * Shows one counsellor's profile. It reads the counsellor id from the launching Intent, fetches
 * the profile with a Volley GET, fills the header views and builds a Bundle that every tab
 * fragment receives as arguments. When the stored login flag is "true", it also asks the server
 * whether the logged-in user follows this counsellor; the follow button then adds or deletes the
 * follow and re-queries the status after each success. Replies for status, follow, unfollow and
 * friend requests arrive through four main-thread Handlers, each reacting to one message code.
 * usersInfo and bundle stay null until the profile reply is parsed, so actions that need them do
 * nothing before then.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Bean.UsersInfo;
import com.example.administrator.community.Fragment.ConsultingAnswerFragment;
import com.example.administrator.community.Fragment.ConsultingArticleFragment;
import com.example.administrator.community.Fragment.ConsultingEvaluateFragment;
import com.example.administrator.community.Fragment.ConsultingInformationFragment;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenDelete;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;
import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cid is fixed once onCreate has run. uid, isattention, usersInfo and bundle are filled in later
 * by clicks and network callbacks, so most methods must cope with them still being null.
 */
public class ConsultingInformationActivity extends FragmentActivity {

    private RadioGroup consulting_bg;      //顶部RadioGroup总的布局
    private ImageView consulting_information_return;      //返回
    private TextView consulting_information_the_trajectory;      //轨迹人生
    private TextView consulting_information_consulting;      //立即咨询
    private RoundImageView consulting_information_head;      //头像
    private ImageView consulting_information_sex;      //性别
    private TextView consulting_information_nick;      //昵称
    private ImageView consulting_information_status;      //状态
    private TextView consulting_information_site;      //地点
    private TextView consulting_information_level;      //职称
    private TextView consulting_information_focus_on;      //关注
    private TextView consulting_information_direct_messages;      //私信
    private ImageView consulting_information_add;      //添加好友
    private TextView consulting_information_label;      //标签

    private ConsultingInformationFragment consultingInformationFragment;      //咨询简介
    private ConsultingArticleFragment consultingArticleFragment;      //咨询文章
    private ConsultingAnswerFragment consultingAnswerFragment;      //咨询解答
    private ConsultingEvaluateFragment consultingEvaluateFragment;      //咨询评价

    /**
     * Taken from the Intent extra "id". It goes into every request and is compared with the
     * logged-in id to refuse following, chatting with or consulting oneself.
     */
    private String cid;         //传递过来的uid
    /**
     * Read from the shared preferences key "USERID" only when "ISLOGIN" is "true". For guests it
     * stays null.
     */
    private String uid;         //登录者的uid
    /**
     * Unlike the three relative paths below, this one already includes the base URL because it is
     * handed straight to a Volley StringRequest.
     */
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Advisory/GetConsultInfo";
    /**
     * Holds the server's "isattention" text. It is null until the first status reply arrives, and
     * the follow button treats null as "not known yet".
     */
    private String isattention;
    private String textUrl = "api/Users/TestIsAttention";
    private String addUrl = "api/Users/AddAttention";
    private String deleteUrl = "api/Users/DeleteAttention";
    /**
     * Shared by every tab fragment and built only in jsonData. Tabs picked before the profile
     * loads get null arguments.
     */
    private Bundle bundle;
    private UsersInfo usersInfo = null;
    /**
     * Forwarded unchanged to the booking screen.
     */
    private String isEap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulting_information);

        cid = getIntent().getStringExtra("id");
        isEap = getIntent().getStringExtra("isEap");
        // A missing extra becomes "false" so the booking screen always receives a non-null value.
        if (isEap == null){
            isEap="false";
        }

        // getData only queues the request. initView runs on the next line, before Volley can
        // deliver the reply on the main thread, so the views jsonData fills are already looked up.
        getData();
        initView();
        ImplementGrid();

        // Guests never trigger the status check, so the follow label keeps whatever text the
        // layout gives it.
        if (DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
            uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
            getTextData();
        }
    }

    /**
     * 顶部RadioGroup切换布局事件
     */
    private void ImplementGrid() {
        // Each tab switch builds a new fragment and replaces whatever sits in main_content, so no
        // tab keeps its state across switches. All four tabs read the same bundle.
        consulting_bg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the four ids listed here change the content; any other checked id leaves
                // the current fragment in place.
                switch (checkedId) {
                    case R.id.consulting_Information:
                        consultingInformationFragment = new ConsultingInformationFragment();
                        consultingInformationFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, consultingInformationFragment).commit();
                        break;
                    case R.id.consulting_answer:
                        consultingAnswerFragment = new ConsultingAnswerFragment();
                        consultingAnswerFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, consultingAnswerFragment).commit();
                        break;
                    case R.id.consulting_article:
                        consultingArticleFragment = new ConsultingArticleFragment();
                        consultingArticleFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, consultingArticleFragment).commit();
                        break;
                    case R.id.consulting_evaluate:
                        consultingEvaluateFragment = new ConsultingEvaluateFragment();
                        consultingEvaluateFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, consultingEvaluateFragment).commit();
                        break;
                }
            }
        });
    }

    /**
     * 页面元素初始化
     */
    private void initView() {
        // The lookups must come before ImplementEvent, which attaches listeners to these fields
        // and would fail on unset ones.
        consulting_bg = (RadioGroup) findViewById(R.id.consulting_bg);
        consulting_information_return = (ImageView) findViewById(R.id.consulting_information_return);
        consulting_information_the_trajectory = (TextView) findViewById(R.id.consulting_information_the_trajectory);
        consulting_information_consulting = (TextView) findViewById(R.id.consulting_information_consulting);
        consulting_information_head = (RoundImageView) findViewById(R.id.consulting_information_head);
        consulting_information_sex = (ImageView) findViewById(R.id.consulting_information_sex);
        consulting_information_nick = (TextView) findViewById(R.id.consulting_information_nick);
        consulting_information_status = (ImageView) findViewById(R.id.consulting_information_status);
        consulting_information_site = (TextView) findViewById(R.id.consulting_information_site);
        consulting_information_level = (TextView) findViewById(R.id.consulting_information_level);
        consulting_information_focus_on = (TextView) findViewById(R.id.consulting_information_focus_on);
        consulting_information_direct_messages = (TextView) findViewById(R.id.consulting_information_direct_messages);
        consulting_information_add = (ImageView) findViewById(R.id.consulting_information_add);
        consulting_information_label = (TextView) findViewById(R.id.consulting_information_label);
        ImplementEvent();
    }

    /**
     * 点击事件集合
     */
    private void ImplementEvent() {
        //返回
        consulting_information_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //关注
        consulting_information_focus_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read afresh on every tap, so logging in elsewhere takes effect
                // without recreating this screen.
                if (DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                    // This fires a new status query, but its reply comes later through
                    // TextHandler. The branch below therefore acts on the isattention value from
                    // the previous reply.
                    getTextData();
                    // 关注状态尚未返回
                    if (isattention == null) {
                        // If no status reply has arrived yet, the tap only starts the query and
                        // changes nothing else.
                        return;
                    }
                    // Example: the server said "false", cid is "12" and uid is "7", so a follow is
                    // posted. Any other stored value, such as "true", leads to an unfollow.
                    if (isattention.equals("false")) {
                        if (cid.equals(uid)){
                            WinToast.toast(ConsultingInformationActivity.this, "不能关注自己");
                        }else {
                            getAddData();
                        }
                    } else {
                        getDeleteData();
                    }
                } else {
                    // Guests are sent to the login screen instead of getting an error.
                    startActivity(new Intent(ConsultingInformationActivity.this, LoginActivity.class));
                }
            }
        });
        //轨迹人生
        consulting_information_the_trajectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //轨迹人生
                startActivity(new Intent(ConsultingInformationActivity.this,MyTrajectoryListActivity.class).putExtra("userid",cid));
            }
        });
        //私信
        consulting_information_direct_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    // This listener never updates uid, so it reads the stored id directly to
                    // detect a chat with oneself.
                    if (DemoContext.getInstance().getSharedPreferences().getString("USERID", "").equals(cid)) {
                        WinToast.toast(ConsultingInformationActivity.this, "不能和自己聊天...");
                    } else if (RongIM.getInstance() != null && DemoContext.getInstance() != null && usersInfo != null
                            && usersInfo.getId() != null && usersInfo.getNickName() != null) {
                        // Chat opens only after the profile has loaded with both an id and a
                        // nickname; until then the tap does nothing.
                        RongIM.getInstance().startPrivateChat(ConsultingInformationActivity.this, usersInfo.getId(), usersInfo.getNickName());
                    }
                } else {
                    startActivity(new Intent(ConsultingInformationActivity.this, LoginActivity.class));
                }
            }
        });
        //立即咨询
        consulting_information_consulting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                    // cid is compared before usersInfo is checked, so a self-consult is refused
                    // even while the profile is still loading.
                    if (cid.equals(uid)){
                        WinToast.toast(ConsultingInformationActivity.this, "自己不能咨询自己");
                    }else if (usersInfo != null) {
                        // Passes the id from the parsed profile, not cid, together with the isEap
                        // flag received at launch.
                        startActivity(new Intent(ConsultingInformationActivity.this, ReservationConsultationActivity.class).putExtra("id",usersInfo.getId()).putExtra("isEap",isEap));
                    }
                } else {
                    startActivity(new Intent(ConsultingInformationActivity.this, LoginActivity.class));
                }
            }
        });
        //添加好友
        consulting_information_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加好友
                consulting_information_add.setEnabled(false);
                // The button was disabled just above to block repeated taps. It is re-enabled only
                // in moreHandler, when the server answers.
                if (DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fromUserId", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                    map.put("toUserId", cid);
                    // The helper is built with moreHandler before the static call, and 5 is the
                    // message code moreHandler switches on.
                    new RequestTokenMore(moreHandler);
                    RequestTokenMore.postResult("api/Users/RequestFriendsMessage", ConsultingInformationActivity.this, null, map, 5);
                } else {
                    startActivity(new Intent(ConsultingInformationActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 获取咨询师信息
     */
    public void getData() {
        Log.e("=========ID====", "==========cid---" + cid);
        // Without a network the page only shows a toast. No request is queued and usersInfo stays
        // null.
        if (ActivityUtil.isNetWorkAvailable(this) == false) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            RequestQueue mQueue = VollyUtil.getQueue(this);
            // A GET with cid as the id query parameter. Volley calls onResponse on the main
            // thread, which lets jsonData update views directly.
            StringRequest stringRequest = new StringRequest(url + "?id=" + cid, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("=========s====", "==========s---" + s);
                    jsonData(s);
                }
            }, new Response.ErrorListener() {
                // A failed request changes nothing on screen and is not retried.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            mQueue.add(stringRequest);
        }
    }

    /**
     * 解析咨询师信息
     * @param s
     */
    private void jsonData(String s) {
        try {
            // optJSONObject returns null when "result" is missing or not an object, so that case
            // skips parsing without an exception.
            JSONObject jsonObject = new JSONObject(s).optJSONObject("result");
            // An empty object also skips parsing and leaves usersInfo as it was.
            if (jsonObject != null && jsonObject.length() != 0) {
                usersInfo = new UsersInfo();
                // getString throws JSONException if any key is absent, so one missing field
                // discards the whole profile through the catch below. A JSON null comes back as
                // the text "null", which the checks further down test for.
                usersInfo.setId(jsonObject.getString("id"));
                usersInfo.setFace(jsonObject.getString("face"));
                usersInfo.setTrueName(jsonObject.getString("trueName"));
                usersInfo.setNickName(jsonObject.getString("nickName"));
                usersInfo.setSex(jsonObject.getString("sex"));
                usersInfo.setSummary(jsonObject.getString("summary"));
                usersInfo.setGradeName(jsonObject.getString("gradeName"));
                usersInfo.setStatus(jsonObject.getString("status"));
                usersInfo.setCityId(jsonObject.getString("cityId"));
                usersInfo.setCityName(jsonObject.getString("cityName"));
                usersInfo.setEducation(jsonObject.getString("education"));
                usersInfo.setGraphicPrice(jsonObject.getString("graphicPrice"));
                usersInfo.setPhonePrice(jsonObject.getString("phonePrice"));
                usersInfo.setLinePrice(jsonObject.getString("linePrice"));
                usersInfo.setDataTime(jsonObject.getString("dataTime"));
                usersInfo.setCategory(jsonObject.getString("category"));
                usersInfo.setTag(jsonObject.getString("tag"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing usersInfo makes the early return below skip all view updates, rather than
            // showing a half-filled profile.
            usersInfo = null;
        }
        // Past this point every field is a non-null string, because getString either returns a
        // string or throws.
        if (usersInfo == null) {
            return;
        }

        Log.i("===================", "====usersInfo.getCategory()="+usersInfo.getCategory());
        //判断图片
        if (usersInfo.getFace() == null || usersInfo.getFace().equals("")) {
            consulting_information_head.setImageResource(R.mipmap.default_head);
        } else {
            String imageUrl = usersInfo.getFace();
            ImageLoader.getInstance().displayImage(imageUrl, consulting_information_head);
        }
        //判断性别
        if (usersInfo.getSex().equals("1")) {
            consulting_information_sex.setImageResource(R.mipmap.icon_male);
        } else if (usersInfo.getSex().equals("2")) {
            consulting_information_sex.setImageResource(R.mipmap.icon_female);
        } else {
            consulting_information_sex.setVisibility(View.GONE);
        }
        //判断昵称
        if (usersInfo.getNickName().equals("null")) {
            consulting_information_nick.setText("");
        } else {
            consulting_information_nick.setText(usersInfo.getNickName());
        }
        //判断在线状态

        if (usersInfo.getStatus().equals("0")) {
            consulting_information_status.setImageResource(R.mipmap.icon_free_green);
        } else if (usersInfo.getStatus().equals("1")) {
            consulting_information_status.setImageResource(R.mipmap.icon_leave_organge);
        } else if (usersInfo.getStatus().equals("2")) {
            consulting_information_status.setImageResource(R.mipmap.icon_consulting_red);
        } else {
            consulting_information_status.setImageResource(R.mipmap.icon_off_line_gray);
        }
        //判断城市
        if (usersInfo.getCityName().equals("null")) {
            consulting_information_site.setText("未知");
        } else {
            consulting_information_site.setText(usersInfo.getCityName());
        }
        //判断职位
        if (usersInfo.getGradeName().equals("null")) {
            consulting_information_level.setText("");
        } else {
            consulting_information_level.setText(usersInfo.getGradeName());
        }
        //判断标签
        if (usersInfo.getTag().equals("null") || usersInfo.getTag().isEmpty()){
            consulting_information_label.setText("");
        }else {
            consulting_information_label.setText(usersInfo.getTag());
            consulting_information_label.setVisibility(View.VISIBLE);
        }

        // Shows the first tab directly, without going through the RadioGroup listener. The bundle
        // built here is the one later tab switches reuse.
        consultingInformationFragment = new ConsultingInformationFragment();
         bundle = new Bundle();
        bundle.putString("id", usersInfo.getId());
        bundle.putString("trueName", usersInfo.getTrueName());
        bundle.putString("gradeName", usersInfo.getGradeName());
        bundle.putString("graphicPrice", usersInfo.getGraphicPrice());
        bundle.putString("phonePrice", usersInfo.getPhonePrice());
        bundle.putString("dataTime", usersInfo.getDataTime());
        bundle.putString("category", usersInfo.getCategory());
        bundle.putString("summary", usersInfo.getSummary());
        consultingInformationFragment.setArguments(bundle);
        // commitAllowingStateLoss is used because this runs from a network callback that may
        // arrive after the activity saved its state, where commit() would throw
        // IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, consultingInformationFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks whether uid follows cid, with both ids in the query string. The reply is handled by
     * TextHandler under code 1.
     */
    public void getTextData() {
        if (ActivityUtil.isNetWorkAvailable(this) == false) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            new RequestTokenMore(TextHandler);
            RequestTokenMore.postResult(textUrl + "?uid=" + cid + "&nowuid=" + uid, this, null, null, 1);
        }
    }

    /**
     * 关注
     */
    public void getAddData() {
        if (ActivityUtil.isNetWorkAvailable(this) == false) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // Hashtable.put throws NullPointerException on a null value, so uid and cid must both
            // be set before this is called.
            Map<String, String> map = new Hashtable<String, String>();
            map.put("fromUserId", uid);
            map.put("toUserId", cid);
            // On success AddHandler re-runs getTextData, so the label follows the server instead
            // of a local toggle.
            new RequestTokenMore(AddHandler);
            RequestTokenMore.postResult(addUrl, this, null, map, 2);
        }
    }

    /**
     * 取消关注
     */
    public void getDeleteData() {
        if (ActivityUtil.isNetWorkAvailable(this) == false) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // The unfollow goes through the delete helper with both ids in the query string. Code
            // 3 is the one DeleteHandler handles.
            new RequestTokenDelete(DeleteHandler);
            RequestTokenDelete.deleteResult(deleteUrl + "?uid=" + cid + "&nowuid=" + uid, this, null, null, 3);
        }
    }

    //判断是否关注
    private Handler TextHandler = new Handler() {
        // The handler is created with the no-argument constructor while the activity is being
        // built on the main thread, so its messages run on that thread and may update views.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 1 is acted on; messages with other codes are ignored.
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    Log.e("========", "=====result-" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // If success is not "true", the server's msg text is shown. A malformed
                        // reply is only logged and leaves isattention unchanged.
                        if (jsonObject.getString("success").equals("true")) {
                            JSONObject jsonObjects = jsonObject.getJSONObject("result");
                            isattention = jsonObjects.getString("isattention");
                            // Any value other than "false" counts as following, so the label reads
                            // as already followed.
                            if (isattention.equals("false")) {
                                consulting_information_focus_on.setText("关注");
                            } else {
                                consulting_information_focus_on.setText("已关注");
                            }
                        } else {
                            WinToast.toast(ConsultingInformationActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //关注
    private Handler AddHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    String result = (String) msg.obj;
                    Log.e("========", "=====result-" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // After a successful follow the status is fetched again rather than
                        // setting isattention locally. The label and the next tap then use the
                        // server's value.
                        if (jsonObject.getString("success").equals("true")) {
                            getTextData();
                        } else {
                            WinToast.toast(ConsultingInformationActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    //取消关注
    private Handler DeleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    String result = (String) msg.obj;
                    Log.e("========", "=====result-" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Same pattern as AddHandler: success triggers a fresh status query, and
                        // failure shows the server's message.
                        if (jsonObject.getString("success").equals("true")) {
                            getTextData();
                        } else {
                            WinToast.toast(ConsultingInformationActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * 好友请求
     */
    private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    String friendResult = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(friendResult);
                        // Both a success and a failure reply re-enable the button. Only a reply
                        // that is not valid JSON leaves it disabled.
                        if (jsonObject.getString("success").equals("true")) {
                            consulting_information_add.setEnabled(true);
                            WinToast.toast(ConsultingInformationActivity.this, "好友请求发送成功");
                        } else {
                            consulting_information_add.setEnabled(true);
                            WinToast.toast(ConsultingInformationActivity.this, "好友请求发送失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


}
