package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * A consultant publishes an auction (发布拍卖).
 */
public class MyAuctionAddActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_auction_add);
        findViewById(R.id.my_auction_add_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
