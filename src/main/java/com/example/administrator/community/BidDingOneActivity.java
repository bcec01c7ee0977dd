/*
 * Shows the auction slot and two prices taken from the intent extras, reads a new bid and posts it
 * to AddOrUpdateAuctionBidLog with the auction id and the stored user id. The reply reaches the
 * handler as message 1. On success the handler toasts, reopens TheAuctionDetailsActivity for the
 * same auction and finishes; otherwise it shows the server's msg.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.community.Utils.Utils;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raising one's bid on an auction (加价竞拍); callers hand it the slot ("beginTime", "endTime"),
 * "auctionId", the highest bid "maxBidPrice" and the user's own "oldBidPrice".
 */
public class BidDingOneActivity extends Activity {

    private EditText bud_ding_one_number;

    private String url = "api/Auction/AddOrUpdateAuctionBidLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_ding_one);
        // Cuts the label at fixed positions, so both extras must be at least 16 characters long.
        // For "yyyy-MM-dd 09:00:00" and "yyyy-MM-dd 10:00:00", the first 16 characters of the
        // start plus characters 11 to 15 of the end give "yyyy-MM-dd 09:00~10:00", shown as
        // "yyyy.MM.dd 09:00~10:00".
        String time = getIntent().getStringExtra("beginTime").substring(0, 16) + "~"
                + getIntent().getStringExtra("endTime").substring(11, 16);
        ((TextView) findViewById(R.id.bud_ding_one_time)).setText(time.replace("-", "."));
        ((TextView) findViewById(R.id.bud_ding_one_max)).setText(getIntent().getStringExtra("maxBidPrice"));
        ((TextView) findViewById(R.id.bud_ding_one_old)).setText(getIntent().getStringExtra("oldBidPrice"));
        bud_ding_one_number = (EditText) findViewById(R.id.bud_ding_one_number);
        findViewById(R.id.bid_ding_one_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bud_ding_one_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount is refused first; a filled amount is sent exactly as typed, with
                // no numeric check and no comparison against maxBidPrice in this class.
                if (Utils.isEmpty(bud_ding_one_number.getText())) {
                    WinToast.toast(BidDingOneActivity.this, "竞价金额未填写");
                } else if (!Utils.isFastDoubleClick()) {
                    getData();
                }
            }
        });
    }

    private void getData() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // Hashtable refuses null values, so the auctionId extra must be present; the user id
            // falls back to an empty string when USERID is not stored.
            Map<String, String> entity = new Hashtable<>();
            entity.put("auctionId", getIntent().getStringExtra("auctionId"));
            entity.put("userId", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
            entity.put("bidPrice", bud_ding_one_number.getText().toString());
            // The last argument, 1, matches the msg.what that the handler tests.
            new RequestTokenMore(handler);
            RequestTokenMore.postResult(url, this, null, entity, 1);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // optString turns a JSON boolean true into "true", so both forms match; a
                    // missing key gives an empty string and falls through to the failure toast.
                    if (jsonObject.optString("success").equals("true")) {
                        WinToast.toast(BidDingOneActivity.this, "加价成功！");
                        startActivity(new Intent(BidDingOneActivity.this, TheAuctionDetailsActivity.class)
                                .putExtra("id", getIntent().getStringExtra("auctionId")));
                        finish();
                    } else {
                        WinToast.toast(BidDingOneActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that isn't JSON is only logged, and the screen stays open with no
                    // message.
                    e.printStackTrace();
                }
            }
        }
    };
}
