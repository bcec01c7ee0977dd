/*
 * Shows the points total that the caller passes in the "jifen" extra. The wallet layout is reused,
 * with its title and two buttons relabelled for buying points and viewing points records.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 我的积分: the points total handed in as "jifen", with links to buying points and to the points
 * records.
 */
public class MyIntegralActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ((TextView) findViewById(R.id.tv_top_title)).setText("我的积分");
        ((TextView) findViewById(R.id.tv_wallet_amount)).setText(getIntent().getStringExtra("jifen"));
        findViewById(R.id.ll_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The wallet buttons are reused rather than having their own layout, so their text is
        // replaced here before they are shown.
        Button recharge = (Button) findViewById(R.id.btn_wallet_recharge);
        recharge.setText("购买积分");
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying points opens the whole recharge screen, whose second tab is the points
                // purchase.
                startActivity(new Intent(MyIntegralActivity.this, RechargeActivity.class));
            }
        });
        Button records = (Button) findViewById(R.id.btn_wallet_records);
        records.setText("积分记录");
        records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyIntegralActivity.this, MyConsumptionListActivity.class).putExtra("type", "2"));
            }
        });
    }
}
