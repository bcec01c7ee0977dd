package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Auction list (问医拍卖), opened from the home grid and from an activity's detail.
 */
public class ConsultingTheAuctionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulting_the_auction);
        findViewById(R.id.consulting_the_auction_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
