/*
 * Shows the outcome of paying one order: it asks the pay API to pay the order named by the
 * intent's "id" extra, then writes a label into wxpay_result that is built from the "mark" extra
 * and the API's answer. The return view and the close view both just finish the screen.
 */
package com.example.administrator.community.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.community.R;
import com.tencent.mm.opensdk.openapi.WXPayApi;

/**
 * Pays an order through the WeChat pay SDK (a stand-in here, see stubs/android/com/tencent) and
 * shows its answer. Extras: "id" the order's id, "mark" "2" a consultation or auction order, "1"
 * a top-up order. The order's state is the server's; nothing is sent to it from here.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.wxpay_return).setOnClickListener(close);
        findViewById(R.id.wxpay_close).setOnClickListener(close);
        // Only a mark of exactly "1" gives the top-up label. "2", any other value or a missing
        // extra all fall to the plain order label.
        String kind = "1".equals(getIntent().getStringExtra("mark")) ? "充值订单" : "订单";
        int answer = WXPayApi.create(this).pay(getIntent().getStringExtra("id"));
        ((TextView) findViewById(R.id.wxpay_result)).setText(kind
                + (answer == WXPayApi.PAID ? "支付成功" : "未支付"));
    }
}
