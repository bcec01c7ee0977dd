/*
 * Shows the signed-in user's balance and reloads it from the user-info service each time the
 * screen returns to the front. onCreate only wires the back, recharge and records buttons.
 * onResume sends the request, and moreHandler parses the reply into UserDetail. It then writes
 * result.account with a 元 suffix, or shows a network toast when the reply lacks success "true" or
 * a result.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import io.rong.app.DemoContext;
import io.rong.app.model.UserDetail;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

/**
 * 账户余额: the balance from the profile, with links to recharge and to the cash records.
 */
public class AccountbalanceActivity extends Activity {
    private TextView tv_wallet_amount;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ((TextView) findViewById(R.id.tv_top_title)).setText("账户余额");
        tv_wallet_amount = (TextView) findViewById(R.id.tv_wallet_amount);
        findViewById(R.id.ll_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button recharge = (Button) findViewById(R.id.btn_wallet_recharge);
        recharge.setText("充值");
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountbalanceActivity.this, RechargeActivity.class));
            }
        });
        Button records = (Button) findViewById(R.id.btn_wallet_records);
        records.setText("消费记录");
        records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The records screen is told type "1" through the intent extra.
                startActivity(new Intent(AccountbalanceActivity.this, MyConsumptionListActivity.class).putExtra("type", "1"));
            }
        });
    }

    /** Reloads on every return, so a recharge shows at once. */
    @Override
    protected void onResume() {
        super.onResume();
        // The handler is given to RequestTokenMore before the static request call, which passes 1
        // as the what that moreHandler checks.
        new RequestTokenMore(moreHandler);
        RequestTokenMore.getResult("api/Users/GetUserInfo/" + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), this, null, 1);
    }

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity, the
     * main thread, and may update the views.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Gson returns null for a null or empty body, and that case falls through to the
                // toast below.
                UserDetail userDetail = gson.fromJson((String) msg.obj, UserDetail.class);
                if (userDetail != null && "true".equals(userDetail.success) && userDetail.result != null) {
                    // Appends the currency to the value as it is, so an account of 12.5 shows as
                    // "12.5元".
                    tv_wallet_amount.setText(userDetail.result.account + "元");
                } else {
                    WinToast.toast(AccountbalanceActivity.this, "网络错误...");
                }
            }
        }
    };
}
