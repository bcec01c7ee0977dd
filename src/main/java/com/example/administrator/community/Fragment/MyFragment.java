package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.administrator.community.ModifyDataActivity;
import com.example.administrator.community.MyFansListActivity;
import com.example.administrator.community.MyFollowListActivity;
import com.example.administrator.community.MyIntegralActivity;
import com.example.administrator.community.MyTrajectoryListActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.SystemMessageActivity;
import com.example.administrator.community.View.RoundImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.model.UserDetail;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile tab. It shows the user's details and counters and a switch between user and
 * counsellor sub-pages, and it lets a counsellor set their free or away status.
 */
public class MyFragment extends Fragment implements View.OnClickListener{
    private View view;
    private ImageView mIvState;
    private TextView attentionTextView; // 关注文字
    private TextView fansTextView; // 粉丝
    private TextView jifenTextView; // 积分
    private TextView guijiTextView; // 轨迹
    private TextView zixunshiTextView;
    private TextView userTextView;
    private LoadingDialog mDialog;
    private Gson gson = new Gson();
    private UserDetail userDetail;
    /**
     * Appended directly with the user id as a path segment, e.g. api/Users/GetUserInfo/42.
     */
    private String url = "api/Users/GetUserInfo/";
    private String url2 = "api/Users/TestSystemMessageIsRead?uid=";
    private TextView personNameTextView;
    private TextView jobTextView;
    private LinearLayout userorzixunshiLayout;
    private View layoutState;
    private LinearLayout mLlLogin;
    private LinearLayout zixunshiLayout;
    private LinearLayout userLayout;
    private LinearLayout guanzhu; // 关注
    private LinearLayout fensi; // 粉丝
    private LinearLayout jifen; // 积分
    private LinearLayout guiji; // 轨迹
    private TextView red_dot;
    private RoundImageView iv_login;
    private RelativeLayout mRlState;
    private RelativeLayout mRlNews;
    private PopupWindow popState;
    private ListView menulistState;
    private List<Map<String, String>> stateList;
    private RelativeLayout mRlTopBar;
    private String state = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so setup and the first requests run
        // only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.my_item, container, false);
            mDialog = new LoadingDialog(getActivity());
            personNameTextView = (TextView) view.findViewById(R.id.person_tv_name);
            jobTextView = (TextView) view.findViewById(R.id.person_tv_job);
            attentionTextView = (TextView) view.findViewById(R.id.tv_attention);
            fansTextView = (TextView) view.findViewById(R.id.tv_fans);
            jifenTextView = (TextView) view.findViewById(R.id.tv_jifen);
            guijiTextView = (TextView) view.findViewById(R.id.tv_guiji);
            userorzixunshiLayout = (LinearLayout) view.findViewById(R.id.ll_userorzixunshi);
            mRlNews = (RelativeLayout) view.findViewById(R.id.rl_news);
            mRlNews.setOnClickListener(this);
            userTextView = (TextView) view.findViewById(R.id.user_tv);
            zixunshiTextView = (TextView) view.findViewById(R.id.zixunshi_tv);
            zixunshiLayout = (LinearLayout) view.findViewById(R.id.zixunshi_layout_btn);
            zixunshiLayout.setOnClickListener(this);
            userLayout = (LinearLayout) view.findViewById(R.id.user_layout_btn);
            userLayout.setOnClickListener(this);
            red_dot = (TextView)view.findViewById(R.id.red_dot);
            iv_login = (RoundImageView) view.findViewById(R.id.iv_login);
            guanzhu = (LinearLayout) view.findViewById(R.id.ll_my_guanzhu);
            guanzhu.setOnClickListener(this);
            fensi = (LinearLayout) view.findViewById(R.id.ll_my_fensi);
            fensi.setOnClickListener(this);
            jifen = (LinearLayout) view.findViewById(R.id.ll_my_jifen);
            jifen.setOnClickListener(this);
            guiji = (LinearLayout) view.findViewById(R.id.ll_my_guiji);
            guiji.setOnClickListener(this);
            mLlLogin = (LinearLayout) view.findViewById(R.id.ll_login);
            mLlLogin.setOnClickListener(this);
            mRlTopBar = (RelativeLayout) view.findViewById(R.id.top_bar);
            mRlState = (RelativeLayout) view.findViewById(R.id.rl_state);
            mRlState.setOnClickListener(this);
            mIvState = (ImageView) view.findViewById(R.id.iv_state);
            // The list order sets the status code: index 0 is free ("0") and index 1 is away
            // ("1"). The item click sends that index as status.
            stateList = new ArrayList<Map<String, String>>();
            HashMap<String, String> mapTemp = new HashMap<String, String>();
            mapTemp.put("item", "空闲");
            stateList.add(mapTemp);
            HashMap<String, String> mapTemp2 = new HashMap<String, String>();
            mapTemp2.put("item", "离开");
            stateList.add(mapTemp2);

            // Default styling for the user tab; the branch below applies it again or reverses it
            // according to the stored user type.
            zixunshiLayout.setBackgroundResource(R.drawable.shape_user_zixunshi_background);
            userLayout.setBackgroundResource(R.drawable.shape_user_zixunshi);
            zixunshiTextView.setTextColor(getResources().getColor(R.color.NavbarFont));
            userTextView.setTextColor(getResources().getColor(R.color.main_regist));

            // 根据用户类型显示不同的界面
            if (DemoContext.getInstance().getSharedPreferences().getString("USER_TYPE", "").equals("0")) { // 普通用户
                zixunshiLayout.setBackgroundResource(R.drawable.shape_user_zixunshi_background);
                userLayout.setBackgroundResource(R.drawable.shape_user_zixunshi);
                zixunshiTextView.setTextColor(getResources().getColor(R.color.NavbarFont));
                userTextView.setTextColor(getResources().getColor(R.color.main_regist));
                UserFragment userFragment = new UserFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fl, userFragment).commit();
            } else { // 咨询师
                zixunshiLayout.setBackgroundResource(R.drawable.shape_user_zixunshi);
                userLayout.setBackgroundResource(R.drawable.shape_user_zixunshi_background);
                zixunshiTextView.setTextColor(getResources().getColor(R.color.main_regist));
                userTextView.setTextColor(getResources().getColor(R.color.NavbarFont));
                ZixunshiFragment zixunshiFragment = new ZixunshiFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fl, zixunshiFragment).commit();
            }
            if (mDialog != null) {
                mDialog.show();
            }

            // The requests are told apart by the last argument: 1 loads the profile, 2 checks for
            // unread system messages and 3 updates the status. moreHandler switches on it.
            new RequestTokenMore(moreHandler);
            // The profile request here gets no dialog, so the dialog shown above is closed by
            // handler case 1.
            RequestTokenMore.getResult(url + DemoContext.getInstance().getSharedPreferences().getString("USERID",""), getActivity(), null, 1);
            RequestTokenMore.postResult(url2 + DemoContext.getInstance().getSharedPreferences().getString("USERID",""), getActivity(), mDialog, null, 2);
        }
        // The cached view may still be attached to the previous container; it must be detached
        // before it is returned again, or adding it a second time fails.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_news:
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;
            case R.id.rl_state: {// 显示状态
                // A second tap on the status area closes the popup; otherwise a new popup is built
                // each time.
                if (popState != null && popState.isShowing()) {
                    popState.dismiss();
                } else {
                    layoutState = getActivity().getLayoutInflater().inflate(R.layout.pop_menulist, null);
                    menulistState = (ListView) layoutState.findViewById(R.id.menulist);
                    SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), stateList,
                            R.layout.pop_menuitem,
                            new String[]{"item"}, new int[]{R.id.menuitem});
                    menulistState.setAdapter(listAdapter);
                    // The width is 120 raw pixels, not density-independent.
                    popState = new PopupWindow(layoutState, 120, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The background follows the status at the time the popup opens: "0" is free
                    // and "1" is away. Any other value keeps the default.
                    if (state.equals("0")) {
                        popState.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_state_free));
                    } else if (state.equals("1")) {
                        popState.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_state_leave));
                    }
                    popState.setAnimationStyle(R.style.PopupAnimation);
                    popState.update();
                    popState.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    popState.setTouchable(true);
                    popState.setOutsideTouchable(true);
                    popState.setFocusable(true);
                    int topBarHeight = mRlTopBar.getBottom();

                    // The vertical offset is half of the top bar's bottom minus the row height,
                    // e.g. (96 - 60) / 2 = 18 px.
                    popState.showAsDropDown(mRlState, 100, (topBarHeight - mRlState.getHeight()) / 2);
                    popState.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                popState.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });

                    menulistState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                            if (arg2 == 0) {
                                mIvState.setImageResource(R.mipmap.icon_free_green);
                            } else if (arg2 == 1) {
                                mIvState.setImageResource(R.mipmap.icon_leave_organge);
                            }
                            // The icon and the local state change at once, before the server
                            // confirms. A failure only shows the server's msg through case 3 and
                            // is not reverted.
                            state = arg2+"";
                            // 请求修改状态
                            new RequestTokenMore(moreHandler);
                            RequestTokenMore.postResult("/api/Users/UpdateUserStatus?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID","") + "&status=" + arg2, getActivity(), null,null,3);
                            if (popState != null && popState.isShowing()) {
                                popState.dismiss();
                            }
                        }
                    });
                }
                break;
            }
            case R.id.ll_login: // 来到信息页面
                startActivity(new Intent(getActivity(), ModifyDataActivity.class));
                break;
            case R.id.ll_my_guanzhu: // 我的关注
                Intent intentGuanzhu = new Intent(getActivity(), MyFollowListActivity.class);
                startActivity(intentGuanzhu);
                break;
            case R.id.ll_my_fensi: // 我的粉丝
                Intent intentFeisi = new Intent(getActivity(), MyFansListActivity.class);
                startActivity(intentFeisi);
                break;
            case R.id.ll_my_jifen: // 我的积分
                Intent intentJifen = new Intent(getActivity(), MyIntegralActivity.class);
                // Passes the points total as currently displayed, which is empty until the profile
                // has loaded.
                intentJifen.putExtra("jifen",jifenTextView.getText().toString().trim());
                startActivity(intentJifen);
                break;
            case R.id.ll_my_guiji: // 我的轨迹
                Intent intentGuiji = new Intent(getActivity(), MyTrajectoryListActivity.class);
                intentGuiji.putExtra("userid",DemoContext.getInstance().getSharedPreferences().getString("USERID",""));
                startActivity(intentGuiji);
                break;
            // These two cases repeat the styling and the child fragment replacement from
            // onCreateView, so both places need to stay in line.
            case R.id.zixunshi_layout_btn: // 咨询师
                zixunshiLayout.setBackgroundResource(R.drawable.shape_user_zixunshi);
                userLayout.setBackgroundResource(R.drawable.shape_user_zixunshi_background);
                zixunshiTextView.setTextColor(getResources().getColor(R.color.main_regist));
                userTextView.setTextColor(getResources().getColor(R.color.NavbarFont));
                ZixunshiFragment zixunshiFragment = new ZixunshiFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fl, zixunshiFragment).commit();
                break;
            case R.id.user_layout_btn: // 我的
                zixunshiLayout.setBackgroundResource(R.drawable.shape_user_zixunshi_background);
                userLayout.setBackgroundResource(R.drawable.shape_user_zixunshi);
                zixunshiTextView.setTextColor(getResources().getColor(R.color.NavbarFont));
                userTextView.setTextColor(getResources().getColor(R.color.main_regist));
                UserFragment userFragment = new UserFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.fl, userFragment).commit();
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs again on each start, so the counters and the unread dot refresh when the user comes
        // back. On the first start this repeats the requests sent from onCreateView.
        new RequestTokenMore(moreHandler);
        RequestTokenMore.getResult(url + DemoContext.getInstance().getSharedPreferences().getString("USERID",""), getActivity(), null, 1);
        RequestTokenMore.postResult(url2 + DemoContext.getInstance().getSharedPreferences().getString("USERID",""), getActivity(), null, null, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    String result = (String) msg.obj;
                    Log.i("zzyzze",""+result);
                    try {
                        // getJSONObject throws when "result" is absent or not an object, which
                        // skips the whole update.
                        JSONObject object = new JSONObject(result).getJSONObject("result");
                        if (object.length() != 0) {
                            // Gson parses the full response again into UserDetail; the JSONObject
                            // above only checks that result is not empty.
                            userDetail = gson.fromJson(result, UserDetail.class);
                            if (userDetail != null) {
                                // 显示登录用户的信息
                                if (userDetail.result.nickName != null) {
                                    personNameTextView.setText("你好," + userDetail.result.nickName);
                                } else {
                                    personNameTextView.setText("你好,请编辑姓名");
                                }
                                // face, gradeName, userType, status and isExpert are used without
                                // null checks, so a response that lacks any of them throws outside
                                // the JSONException catch.
                                if (!userDetail.result.face.isEmpty())
                                    ImageLoader.getInstance().displayImage(userDetail.result.face, iv_login);
                                else
                                    iv_login.setImageResource(R.mipmap.icon_normal);
                                jobTextView.setText(userDetail.result.gradeName);
                                // The counters are set as text, so UserDetail holds them as
                                // strings.
                                attentionTextView.setText(userDetail.result.attentionNumber);
                                fansTextView.setText(userDetail.result.fansNumber);
                                jifenTextView.setText(userDetail.result.point);
                                guijiTextView.setText(userDetail.result.userTraceNumber);

                                // 显示用户类型
                                SharedPreferences.Editor edit = DemoContext.getInstance().getSharedPreferences().edit();
                                // Types other than "0" and "1" change neither the visibility nor
                                // IS_ZIXUNSHI.
                                if (userDetail.result.userType.equals("0")) {
                                    edit.putBoolean("IS_ZIXUNSHI", false);
                                    userorzixunshiLayout.setVisibility(View.GONE);
                                    mRlState.setVisibility(View.GONE);
                                } else if (userDetail.result.userType.equals("1")) {
                                    edit.putBoolean("IS_ZIXUNSHI", true);
                                    userorzixunshiLayout.setVisibility(View.VISIBLE);
                                    mRlState.setVisibility(View.VISIBLE);
                                    if (userDetail.result.status.equals("0")) {
                                        mIvState.setImageResource(R.mipmap.icon_free_green);
                                    } else if (userDetail.result.status.equals("1")) {
                                        mIvState.setImageResource(R.mipmap.icon_leave_organge);
                                    }
                                    state = userDetail.result.status;
                                }

                                if (userDetail.result.isExpert.equals("true")) {
                                    edit.putBoolean("ISEXPERT", true);
                                } else {
                                    edit.putBoolean("ISEXPERT", false);
                                }
                                // The flags are written asynchronously with apply, so a reader
                                // right after this may still see the old values.
                                edit.apply();
                            } else {
                                WinToast.toast(getActivity(), R.string.no_data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                   String result2 = (String) msg.obj;
                   try{
                       JSONObject jsonObject = new JSONObject(result2);
                       // When the call fails, the red dot keeps whatever visibility it had before.
                       if (jsonObject.getString("success").equals("true")){
                           if (jsonObject.getJSONObject("result").getString("isNoRead").equals("true")){
                               red_dot.setVisibility(View.VISIBLE);
                           }else {
                               red_dot.setVisibility(View.GONE);
                           }
                       }
                   }catch(JSONException e){
                       e.printStackTrace();
                   }
                   break;
                case 3:
                    String result3 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result3);
                        // Only failures are surfaced; the server's msg field is shown as the toast
                        // text.
                        if (!jsonObject.getString("success").equals("true")){
                            WinToast.toast(getActivity(),jsonObject.getString("msg"));
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
