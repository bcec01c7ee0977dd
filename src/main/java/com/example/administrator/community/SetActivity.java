/*
 * Settings screen: every row's click goes through one onClick switch that opens content pages,
 * clears image caches, shares an invitation, checks for a new version or logs out. State lives in
 * the shared preferences from DemoContext. ISBRIGHT drives the keep-screen-on switch, ISLOGIN
 * decides whether sharing is allowed, USER_TYPE picks the agreement page, and logout blanks the
 * stored tokens and user fields. The wake lock is a static field, so it outlives this activity
 * instance and a later instance can release it. Share results arrive in onActivityResult, which
 * passes them on to the share SDK.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.administrator.community.Utils.AppVersionDown;
import com.example.administrator.community.Utils.ProgressDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;
import io.rong.calllib.RongCallClient;
import io.rong.imkit.RongIM;

public class SetActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance of this screen; it is replaced on each switch-on
     * and released on switch-off.
     */
    private static PowerManager.WakeLock wakeLock;
    private ImageView iv_bright; //常亮（switch）
    private LinearLayout ll_user_agreement, ll_contact_us, ll_clear_cach,
            ll_recommend_friend, ll_shenmin, ll_help, ll_ofus, ll_version, mLlFeedback; //用户协议，联系我们,清除缓存,推荐朋友
    /**
     * Page key for the agreement row; it is set only in onClick, just before it is sent to
     * MemUserActivity.
     */
    private String key;


    /**
     * One callback for every share outcome; each case only toasts the platform name with a status,
     * and the same instance fills both listener slots of the share action.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SetActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SetActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SetActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_set);
        //退出登录按钮
        findViewById(R.id.btn_out_login).setOnClickListener(this);
        findViewById(R.id.back_set).setOnClickListener(this);
        iv_bright = (ImageView) findViewById(R.id.iv_bright); // 常亮
        iv_bright.setOnClickListener(this);
        //用户协议
        ll_user_agreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
        ll_user_agreement.setOnClickListener(this);
        //联系我们
        ll_contact_us = (LinearLayout) findViewById(R.id.ll_contact_us);
        ll_contact_us.setOnClickListener(this);
        //清除缓存
        ll_clear_cach = (LinearLayout) findViewById(R.id.ll_clear_cach);
        ll_clear_cach.setOnClickListener(this);
        //推荐朋友
        ll_recommend_friend = (LinearLayout) findViewById(R.id.ll_recommend_friend);
        ll_recommend_friend.setOnClickListener(this);
        //声明
        ll_shenmin = (LinearLayout) findViewById(R.id.ll_shenmin);
        ll_shenmin.setOnClickListener(this);
        //帮助
        ll_help = (LinearLayout) findViewById(R.id.ll_help);
        ll_help.setOnClickListener(this);
        //关于我们
        ll_ofus = (LinearLayout) findViewById(R.id.ll_ofus);
        ll_ofus.setOnClickListener(this);
        //版本
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        ll_version.setOnClickListener(this);
        //意见反馈
        mLlFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        mLlFeedback.setOnClickListener(this);
        // Only the exact strings true and false change the icon; with no stored value (the empty
        // default) the switch keeps the image the layout gives it.
        if (DemoContext.getInstance().getSharedPreferences().getString("ISBRIGHT", "").equals("true")) {
            iv_bright.setImageResource(R.mipmap.icon_switch_color);
        } else if (DemoContext.getInstance().getSharedPreferences().getString("ISBRIGHT", "").equals("false")) {
            iv_bright.setImageResource(R.mipmap.icon_switch);
        }

    }

    @Override
    public void onClick(View v) {
        // A new editor is made on each click, but only the logout and keep-screen-on cases write
        // through it, each with apply, which updates memory at once and writes to disk in the
        // background.
        SharedPreferences.Editor et = DemoContext.getInstance().getSharedPreferences().edit();
        switch (v.getId()) {
            case R.id.btn_out_login://退出登录
                //挂断通话
                if (RongCallClient.getInstance().getCallSession() != null) {
                    RongCallClient.getInstance().hangUpCall(RongCallClient.getInstance().getCallSession().getCallId());
                }

                // Each credential and profile field is set to an empty string instead of being
                // removed, so later reads with an empty default get the same result; ISLOGIN
                // becomes false, which sends the share row to the login screen.
                et.putString("access_token", "");
                et.putString("token_type", "");
                et.putString("refresh_token", "");
                et.putString("USERID", "");
                et.putString("USER_NICKNAME", "");
                et.putString("USER_PORTRAIT", "");
                et.putString("TOKEN", "");
                et.putString("ISLOGIN", "false");
                et.apply();
                RongIM.getInstance().logout();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Opens NavbarActivity with the extra home=home, then finishes so Back does not
                // return to settings.
                startActivity(new Intent(SetActivity.this, NavbarActivity.class).putExtra("home", "home"));
                finish();
                break;
            case R.id.back_set:
                this.finish();
                break;
            //常亮
            case R.id.iv_bright:
                // Any stored value other than true, including none, counts as off, so a click in
                // that state turns keep-screen-on on.
                if (DemoContext.getInstance().getSharedPreferences().getString("ISBRIGHT", "").equals("true")) {
                    WinToast.toast(SetActivity.this, "已关闭屏幕常亮");
                    iv_bright.setImageResource(R.mipmap.icon_switch);
                    et.putString("ISBRIGHT", "false");
                    et.apply();
                    // The wake lock is kept for later settings screens, so any of them can turn it
                    // off; after a restart the preference can say "true" while wakeLock is null,
                    // so turning off then releases nothing.
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                } else {
                    WinToast.toast(SetActivity.this, "已开启屏幕常亮");
                    iv_bright.setImageResource(R.mipmap.icon_switch_color);
                    et.putString("ISBRIGHT", "true");
                    et.apply();
                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and
                    // ON_AFTER_RELEASE keeps it on a little longer after release; each switch-on
                    // replaces the static reference with a new lock tagged with this class name.
                    wakeLock = pm.newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                    | PowerManager.ON_AFTER_RELEASE, "SetActivity");
                    // Acquired with no timeout, so it stays held until the off branch releases it.
                    wakeLock.acquire();
                }
                break;
            //用户协议
            case R.id.ll_user_agreement:
                // USER_TYPE 0 gets the agreement page; any other value, including a missing one,
                // gets consultagreement.
                if (DemoContext.getInstance().getSharedPreferences()
                        .getString("USER_TYPE", "").equals("0")) {
                    key = "agreement";
                } else {
                    key = "consultagreement";
                }
                startActivity(new Intent(this, MemUserActivity.class)
                        .putExtra("key", key));
                break;
            //联系我们
            case R.id.ll_contact_us:
                startActivity(new Intent(this, MemUserActivity.class).putExtra("key", "contact"));
                break;
            case R.id.ll_clear_cach:
                //清除缓存
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("清除所有缓存");
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing runs in CleanPicTask so the disk deletion happens off the UI
                        // thread; this dialog closes right after the task starts, and the task
                        // shows its own progress.
                        new CleanPicTask().execute();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.ll_feedback:
                //意见反馈
                startActivity(new Intent(this,FeedbackActivity.class));
                break;
            //推荐朋友
            case R.id.ll_recommend_friend:
                // Sharing needs ISLOGIN to equal true; with no stored flag the default false
                // applies and the user is sent to the login screen instead.
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN","false"))){
                ProgressDialog dialog1 = new ProgressDialog(this);
                dialog1.setMessage("分享中...");
                // Config.dialog gives this progress dialog to the share SDK, which shows it while
                // a share is in progress.
                Config.dialog = dialog1;
                // The five platforms offered in the share panel, in display order.
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                };
                UMImage urlImage;
                urlImage = new UMImage(this, R.mipmap.ic_launcher);
                String url = "http://api.community.example/share.html?id=0&type=0";
                // Opens the share panel with the invitation text, the link and the launcher icon;
                // results go to umShareListener.
                new ShareAction(this).setDisplayList(displaylist)
                        .withText("我发现了一个可以吐槽，又有很多牛X大神的心理社交应用，赶紧下一个一起玩！")
                        .withTargetUrl(url)
                        .withMedia(urlImage)
                        .setListenerList(umShareListener, umShareListener)
                        .open();
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                    // Return has the same effect as break here, since nothing follows the switch.
                    return;
                }
                break;
            //声明
            case R.id.ll_shenmin:
                startActivity(new Intent(this, MemUserActivity.class).putExtra("key", "Statement"));
                break;
            //帮助
            case R.id.ll_help:
                startActivity(new Intent(this, MemUserActivity.class).putExtra("key", "Help"));
                break;
            //关于我们
            case R.id.ll_ofus:
                startActivity(new Intent(this, MemUserActivity.class).putExtra("key", "AboutUs"));
                break;
            case R.id.ll_version:
                // Version checking and downloading are handled by AppVersionDown; this screen only
                // starts it.
                new AppVersionDown(this).start();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Platform share screens report back through this activity, so the result is passed to
        // UMShareAPI to let the share SDK finish the share and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    //清除缓存任务
    class CleanPicTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Created in onPreExecute and closed in onPostExecute, both on the UI thread, so it stays
         * visible for the whole background clear.
         */
        ProgressDialogUtil progress;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialogUtil(SetActivity.this, R.string.empty, R.string.deleting, false);
            progress.showProgress();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Clears the disk cache and then the memory cache of the shared ImageLoader singleton,
            // so every screen using it loses its cached images; once both calls return, the result
            // is true.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progress.closeProgress();
            // True shows the success toast; false would show the failure toast.
            if (result) {
                Toast.makeText(SetActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SetActivity.this, "清除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
