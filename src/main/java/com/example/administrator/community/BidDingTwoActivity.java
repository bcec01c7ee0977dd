/*
 * Lets a signed-in user place a bid on an auction whose id, begin time and end time arrive as
 * intent extras. onCreate reads the times, binds the views and wires the listeners. The confirm
 * listener checks the amount, the reason and the login flag before getData posts the bid. The
 * reply comes back through BinDingHandler, which on success opens the auction details for the same
 * id and closes this screen, and otherwise shows the server's message.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Utils.Utils;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞标页面
 */


public class BidDingTwoActivity extends Activity {

    private ImageView bid_ding_two_return;

    private TextView bud_ding_two_time;

    /**
     * Both come from intent extras and must be non-null and at least 16 characters long, because
     * implementEvent cuts fixed ranges out of them.
     */
    private String beginTime;
    private String endTime;

    private EditText bud_ding_two_number;
    private EditText bud_ding_two_yy;
    private EditText bud_ding_two_qt;

    private Button bud_ding_two_confirm;

    /**
     * Relative endpoint path passed to RequestTokenMore.postResult for the bid submission.
     */
    private String url = "api/Auction/AddOrUpdateAuctionBidLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_ding_two);


        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");

        initView();

    }

    private void initView() {
        bid_ding_two_return = (ImageView) findViewById(R.id.bid_ding_two_return);

        bud_ding_two_time = (TextView) findViewById(R.id.bud_ding_two_time);

        bud_ding_two_number = (EditText) findViewById(R.id.bud_ding_two_number);
        bud_ding_two_yy = (EditText) findViewById(R.id.bud_ding_two_yy);
        bud_ding_two_qt = (EditText) findViewById(R.id.bud_ding_two_qt);

        bud_ding_two_confirm = (Button) findViewById(R.id.bud_ding_two_confirm);

        implementEvent();
    }

    private void implementEvent() {
        // For a begin of the form yyyy-MM-dd HH:mm:ss, the first 16 characters keep yyyy-MM-dd
        // HH:mm. Characters 11 to 16 of the end keep only its HH:mm, giving text such as
        // yyyy-MM-dd HH:mm~HH:mm.
        String begin = beginTime.substring(0,16);
        String end = endTime.substring(11,16);
        String s = begin + "~" + end;
        // Replaces every dash, so the date part shows as yyyy.MM.dd; the colons in the times are
        // untouched.
        String replace = s.replace("-", ".");
        bud_ding_two_time.setText(replace);


        /**
         * 点击事件
         */

        bid_ding_two_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bud_ding_two_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: amount, then reason. The other-problems field is optional
                // and is never checked.
                if (Utils.isEmpty(bud_ding_two_number.getText())) {
                    WinToast.toast(BidDingTwoActivity.this, "竞价金额未填写");
                } else {
                    if (Utils.isEmpty(bud_ding_two_yy.getText())) {
                        WinToast.toast(BidDingTwoActivity.this, "求助原因未填写");
                    } else {
                        SharedPreferences sp = DemoContext.getInstance().getSharedPreferences();
                        // Only the exact string "true" counts as signed in. A missing key yields
                        // the empty default, so the user is sent to LoginActivity and no bid is
                        // sent.
                        boolean login = sp.getString("ISLOGIN", "").equals("true");

                        if (!login) {
                            Intent intent = new Intent(BidDingTwoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // Skips the request whenever Utils.isFastDoubleClick returns true.
                            if (!Utils.isFastDoubleClick()) {
                                getData();
                            }
                        }
                    }
                }
            }
        });
    }

    public void getData() {
        SharedPreferences sp = DemoContext.getInstance().getSharedPreferences();
        String userId = sp.getString("USERID", "");
        String auctionId = getIntent().getStringExtra("auctionId");
        String bidPrice = bud_ding_two_number.getText().toString();
        String helpReason = bud_ding_two_yy.getText().toString();
        String otherProblems = bud_ding_two_qt.getText().toString();
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {

            // A Hashtable throws on null values, so the auctionId extra must be present for the
            // put to succeed; userId defaults to the empty string and is never null.
            Map<String, String> entity = new Hashtable<>();
            entity.put("auctionId", auctionId);
            entity.put("userId", userId);
            entity.put("bidPrice", bidPrice);
            entity.put("helpReason", helpReason);
            entity.put("otherProblems", otherProblems);
            RequestTokenMore requestTokenMore = new RequestTokenMore(BinDingHandler);
            // Tag 1 is the value BinDingHandler switches on to read the reply. No dialog is
            // passed.
            requestTokenMore.postResult(url, this, null, entity, 1);
        }
    }

    private Handler BinDingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    Log.e("========", "=====result-" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString yields the empty string when the key is absent, so a missing
                        // flag falls to the error branch and toasts msg, which may then also be
                        // empty.
                        if (jsonObject.optString("success").equals("true")) {

                            String id = getIntent().getStringExtra("auctionId");
                            WinToast.toast(BidDingTwoActivity.this,"竞拍成功！");

                            Intent intent = new Intent(BidDingTwoActivity.this, TheAuctionDetailsActivity.class);
                            // Passes the auction id under the key "id" to the details screen. The
                            // following finish removes this screen, so back does not return to the
                            // filled form.
                            startActivity(intent.putExtra("id",id));

                            finish();
                        } else {
                            String mMsg = jsonObject.optString("msg");
                            WinToast.toast(BidDingTwoActivity.this, mMsg);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the user sees no message.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
