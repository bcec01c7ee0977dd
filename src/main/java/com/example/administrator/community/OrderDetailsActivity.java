/*
 * Loads one order by its id, parses the reply with Gson into OrderVO, and fills the detail fields.
 * Which name appears depends on the "mark" extra: the customer's nickname from the order, or the
 * consultant's name and grade passed in by the caller. Status codes, order types and times are
 * turned into display text, and empty values show as blank.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.community.Bean.OrderVO;
import com.google.gson.Gson;

import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

/**
 * One order's details (订单详情), opened from the user's and the consultant's order lists. Extras:
 * "id" the order, "mark" "0" from the consultant's list (the other side is the customer, from the
 * order) or "1" from the user's list (the other side is the consultant: "name", "grade").
 */
public class OrderDetailsActivity extends Activity {

    /**
     * The array is indexed by the numeric status code, from "0" (待确认) to "6" (取消).
     */
    private static final String[] STATES = {"待确认", "未支付", "已支付", "已完成", "已评论", "已拒绝", "取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        findViewById(R.id.order_details_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new RequestTokenMore(handler);
        // There is only one request, under code 1, so the handler does not check msg.what.
        RequestTokenMore.getResult("api/Orders/GetOrder?oid=" + getIntent().getStringExtra("id"), this, null, 1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            OrderVO vo;
            try {
                // Reply text that is not valid JSON makes Gson throw. That is caught and treated
                // like an empty reply, and a generic failure toast is shown.
                vo = new Gson().fromJson((String) msg.obj, OrderVO.class);
            } catch (RuntimeException e) {
                vo = null;
            }
            // An unsuccessful reply shows the server's own msg, and a missing result is treated
            // the same way.
            if (vo == null || !"true".equals(vo.success) || vo.result == null) {
                WinToast.toast(OrderDetailsActivity.this, vo == null ? "订单加载失败" : vo.msg);
                return;
            }
            OrderVO.OrderMessage o = vo.result;
            if ("0".equals(getIntent().getStringExtra("mark"))) {
                show(R.id.order_details_name, o.userNickName);
            } else {
                show(R.id.order_details_name, getIntent().getStringExtra("name") + " " + getIntent().getStringExtra("grade"));
            }
            // Only a single digit from 0 to 6 is accepted, because matches tests the whole string:
            // "3" gives 已完成, while "7", "10" or null give -1 and a blank state.
            int state = o.status == null || !o.status.matches("[0-6]") ? -1 : Integer.parseInt(o.status);
            show(R.id.order_details_state, state < 0 ? "" : STATES[state]);
            show(R.id.order_details_no, o.orderNo);
            // Type "0" is text and voice, "1" is a network call, and any other value, including
            // null, is shown as an offline appointment.
            show(R.id.order_details_type, "0".equals(o.orderType) ? "图文语音" : "1".equals(o.orderType) ? "网络电话" : "线下预约");
            // The start keeps its date and "HH:mm", and the end keeps only "HH:mm" from index 11,
            // so one line reads as date, start time and end time.
            show(R.id.order_details_time, minutes(o.beginTime, 0) + "~" + minutes(o.endTime, 11));
            show(R.id.order_details_price, "¥" + o.price + "元/小时");
            show(R.id.order_details_amount, "¥" + o.amount + "元");
            show(R.id.order_details_reason, o.helpReason);
            show(R.id.order_details_other, o.otherProblems);
            show(R.id.order_details_address, o.address);
            show(R.id.order_details_eap, o.eapName);
        }
    };

    /** The part from index "from" of a "yyyy-MM-dd HH:mm:ss" time, without the seconds. */
    private static String minutes(String time, int from) {
        // A time shorter than 16 characters, or null, gives an empty string instead of throwing
        // from substring.
        return time == null || time.length() < 16 ? "" : time.substring(from, 16);
    }

    /**
     * Null values, and the text "null" that the server can send, are both shown as blank.
     */
    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null || text.equals("null") ? "" : text);
    }
}
