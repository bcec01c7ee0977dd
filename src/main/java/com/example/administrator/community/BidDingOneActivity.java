package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Raising one's bid on an auction (加价竞拍); callers hand it the slot and the prices as extras.
 */
public class BidDingOneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_ding_one);
        findViewById(R.id.bid_ding_one_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
