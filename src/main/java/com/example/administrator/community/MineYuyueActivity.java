/*
 * Fetches the current user's profile and the first page of their orders, and shows each raw JSON
 * reply as text. Both requests share handler and the progress dialog. The handler writes case 1
 * replies to one text view and case 2 replies to the other. When offline, only a toast is shown.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

public class MineYuyueActivity extends Activity{

    private LoadingDialog mDialog;
    /**
     * The current user's profile.
     */
    private String url = "api/Users/GetUserInfo/" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
    /**
     * The current user's first page of orders.
     */
    private String url3 = "api/Orders/GetUserOrders?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "") + "&pageindex=1&pagesize=20";
    /**
     * The two URLs above read USERID when the activity object is built, so they use whichever id
     * was stored at that moment, or an empty id.
     */
    private TextView testTextView;
    private TextView testtwoTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_mine_yuyue);

        //检查网络是否开启
        if(!ActivityUtil.isNetWorkAvailable(MineYuyueActivity.this)){
            WinToast.toast(MineYuyueActivity.this, R.string.network_error_info);
        }else {
            //请求的时候，需要显示圆形进度条
            mDialog = new LoadingDialog(MineYuyueActivity.this);
            mDialog.show();
            // The views are looked up only when online, which is the only path that starts
            // requests whose replies write to them.
            testTextView = (TextView) findViewById(R.id.test);
            testtwoTextView = (TextView) findViewById(R.id.test_two);

            //请求数据
            RequestToken requestNormal = new RequestToken(handler);
            requestNormal.getResult(url,MineYuyueActivity.this,mDialog);

            // The orders call goes through postResult with no body map, while the profile call
            // uses getResult.
            requestNormal.postResult(url3,this,mDialog,null);
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    testTextView.setText(result);
                    break;
                case 2:
                    String json = (String) msg.obj;
                    testtwoTextView.setText(json);
                    break;
            }
        }
    };



}
