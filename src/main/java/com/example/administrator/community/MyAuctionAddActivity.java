/*
 * Collects the auction form and posts it once every required field is filled. The confirm handler
 * walks the two parallel arrays to read and check each field. It then adds the optional
 * description and the stored user id as consultId, and posts the map when a network is available.
 * handler shows the server's message and closes the screen on success.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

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
 * A consultant publishes an auction (发布拍卖): the consulting hours sold, when the auction runs
 * (times as "yyyy-MM-dd HH:mm"), the start price and a description.
 */
public class MyAuctionAddActivity extends Activity {

    /**
     * Entry i of FIELDS is read into key KEYS[i], so both arrays must keep the same length and
     * order.
     */
    private static final int[] FIELDS = {R.id.my_auction_add_begin, R.id.my_auction_add_end,
            R.id.my_auction_add_auction_begin, R.id.my_auction_add_auction_end, R.id.my_auction_add_price};
    private static final String[] KEYS = {"beginTime", "endTime", "auctionBeginTime", "auctionEndTime", "bidPrice"};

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
        findViewById(R.id.my_auction_add_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> entity = new Hashtable<>();
                for (int i = 0; i < FIELDS.length; i++) {
                    String value = ((EditText) findViewById(FIELDS[i])).getText().toString().trim();
                    // Stops at the first blank field, so nothing is sent until all five are
                    // filled. The values get no further check here.
                    if (Utils.isEmpty(value)) {
                        WinToast.toast(MyAuctionAddActivity.this, "请填写完整的拍卖信息");
                        return;
                    }
                    entity.put(KEYS[i], value);
                }
                // The description may be empty and is sent untrimmed.
                entity.put("description", ((EditText) findViewById(R.id.my_auction_add_description)).getText().toString());
                entity.put("consultId", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                // The network check runs only after the form has passed.
                if (!ActivityUtil.isNetWorkAvailable(MyAuctionAddActivity.this)) {
                    WinToast.toast(MyAuctionAddActivity.this, R.string.network_error_info);
                } else {
                    new RequestTokenMore(handler);
                    RequestTokenMore.postResult("api/Auction/AddAuction", MyAuctionAddActivity.this, null, entity, 1);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // optString gives "" when msg is missing, so an empty toast may show. The
                    // toast appears on both outcomes.
                    WinToast.toast(MyAuctionAddActivity.this, jsonObject.optString("msg"));
                    // Anything but a success of true or "true" keeps the form open for another
                    // try.
                    if (jsonObject.optString("success").equals("true")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
