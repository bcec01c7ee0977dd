/*
 * Shows the details of an appointment about to be booked, all taken from the launching intent, and
 * submits it as a new order. onCreate reads the chosen begin and end times. initView binds the
 * views and, when the k extra is "1", shows an address row filled by a lookup request.
 * implementEvent fills the labels and guards the confirm button with a reason check and a login
 * check before getData posts the order. ForTheTimeHandler receives both replies and tells them
 * apart by what: 1 for the order, 2 for the address.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Utils.Utils;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认预约
 */

public class ConfirmAnAppointmentActivity extends Activity {
    private ImageView confirm_an_appointment_return;//返回
    private TextView confirm_an_appointment_lx;//类型
    private TextView confirm_an_appointment_jg;//价格
    private TextView confirm_an_appointment_ti;//具体时间段
    private LinearLayout confirm_an_appointment_dz;//地址按钮
    private TextView confirm_an_appointment_dzc;//地址显示
    private EditText confirm_an_appointment_yy;//求助原因
    private EditText confirm_an_appointment_qt;//其他问题
    private Button confirm_an_appointment_qr;//确认按钮
    private String text;
    private String price;
    private String url = "api/Orders/AddOrder";
    private String addressFlag;//地址标志（1，显示，其他不显示）
    private String dzUrl = "api/Organization/GetOrganizationAddress?consultid=";
    private LoadingDialog dialog;
    /**
     * Full date-time strings from the intent; endTime is expected to hold at least 16 characters,
     * because implementEvent cuts HH:mm from positions 11 to 16.
     */
    private String beginTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_an_appointment);
        // Created before any request, so the confirm click can show it and onDestroy can dismiss
        // it.
        dialog = new LoadingDialog(this);
        /**
         * 取得具体时间段
         */
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");
        initView();
    }

    private void initView() {
        confirm_an_appointment_return = (ImageView) findViewById(R.id.confirm_an_appointment_return);
        confirm_an_appointment_lx = (TextView) findViewById(R.id.confirm_an_appointment_lx);
        confirm_an_appointment_jg = (TextView) findViewById(R.id.confirm_an_appointment_jg);
        confirm_an_appointment_ti = (TextView) findViewById(R.id.confirm_an_appointment_ti);
        confirm_an_appointment_dz = (LinearLayout) findViewById(R.id.confirm_an_appointment_dz);
        confirm_an_appointment_dzc = (TextView) findViewById(R.id.confirm_an_appointment_dzc);
        confirm_an_appointment_yy = (EditText) findViewById(R.id.confirm_an_appointment_yy);
        confirm_an_appointment_qt = (EditText) findViewById(R.id.confirm_an_appointment_qt);
        confirm_an_appointment_qr = (Button) findViewById(R.id.confirm_an_appointment_qr);
        confirm_an_appointment_qr.setEnabled(true);

        text = getIntent().getStringExtra("text");
        price = getIntent().getStringExtra("price");
        // addressFlag is compared with equals, so the k extra must be present; getData checks it
        // again to decide whether to send the displayed address.
        addressFlag = getIntent().getStringExtra("k");
        if (addressFlag.equals("1")) {
            confirm_an_appointment_dz.setVisibility(View.VISIBLE);
            // A user who is not logged in is sent to LoginActivity and the address is not fetched;
            // nothing here fetches it later.
            if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                getDzData();
            }
        } else {
            confirm_an_appointment_dz.setVisibility(View.GONE);
        }
        implementEvent();
    }

    private void implementEvent() {
        confirm_an_appointment_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm_an_appointment_lx.setText(text);
        confirm_an_appointment_jg.setText("¥" + price + "元/小时");
        // Characters 11 to 16 of a yyyy-MM-dd HH:mm value are HH:mm, so the label shows the full
        // begin time followed by only the clock part of the end, such as -10:00.
        confirm_an_appointment_ti.setText(beginTime + "-" + endTime.substring(11, 16));
        confirm_an_appointment_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm_an_appointment_ti.getText().equals("请选择你要预约的时间")) {
                    WinToast.toast(ConfirmAnAppointmentActivity.this, "请选择时间");
                } else if (Utils.isEmpty(confirm_an_appointment_yy.getText())) {
                    WinToast.toast(ConfirmAnAppointmentActivity.this, "求助原因未填写");
                } else {
                    if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                        startActivity(new Intent(ConfirmAnAppointmentActivity.this, LoginActivity.class));
                    } else {
                        // The dialog is shown here and passed to postResult in getData.
                        if (dialog != null) {
                            dialog.show();
                        }
                        getData();
                    }
                }
            }
        });
    }


    public void getData() {
        String id = getIntent().getStringExtra("id");
        String orderType = getIntent().getStringExtra("orderType");
        Log.e("===============", "===========orderType=" + orderType);
        String address = "";
        // The address is sent only when its row was shown; otherwise an empty string goes in its
        // place.
        if (addressFlag.equals("1")) {
            address = confirm_an_appointment_dzc.getText().toString();
        }
        String helpReason = confirm_an_appointment_yy.getText().toString();
        String otherProblems = confirm_an_appointment_qt.getText().toString();

        String isEap = getIntent().getStringExtra("isEap");
        String userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // Hashtable rejects null values with a NullPointerException, so every intent extra
            // placed here (isEap, orderType, id, price, beginTime, endTime) must be present.
            Map<String, String> map = new Hashtable<>();
            map.put("isEap", isEap);
            map.put("orderType", orderType);
            map.put("consultId", id);
            map.put("amount", price);
            map.put("userId", userId);
            map.put("address", address);
            map.put("beginTime", beginTime);
            map.put("endTime", endTime);
            map.put("helpReason", helpReason);
            map.put("otherProblems", otherProblems);
            RequestTokenMore requestTokenMore = new RequestTokenMore(ForTheTimeHandler);
            // The reply comes back on ForTheTimeHandler with what 1.
            requestTokenMore.postResult(url, ConfirmAnAppointmentActivity.this, dialog, map, 1);
        }
    }

    public void getDzData() {
        String id = getIntent().getStringExtra("id");
        RequestTokenMore requestTokenMore = new RequestTokenMore(ForTheTimeHandler);
        // A GET with the consult id appended to the query string, sent without a dialog and
        // answered with what 2.
        requestTokenMore.getResult(dzUrl + id, ConfirmAnAppointmentActivity.this, null, 2);
    }

    private Handler ForTheTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    Log.e("========", "=====result-" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optBoolean accepts a JSON true or the string "true" and yields false
                        // when the key is missing; anything else is treated as failure and the
                        // server's msg is shown.
                        if (jsonObject.optBoolean("success")) {
                            // On success the user goes to the appointment list and this screen
                            // closes, so going back does not return to the filled form.
                            startActivity(new Intent(ConfirmAnAppointmentActivity.this, MyAppointmentListActivity.class));
                            finish();
                            WinToast.toast(ConfirmAnAppointmentActivity.this, "订单提交成功请耐心等待！");
                        } else {
                            WinToast.toast(ConfirmAnAppointmentActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    String s = (String) msg.obj;
                    Log.e("==============E=", "=====E-" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Any success value other than the text false counts as success, and the
                        // address is read from result.address; a missing field throws and is only
                        // printed.
                        if (jsonObject.getString("success").equals("false")) {
                            WinToast.toast(ConfirmAnAppointmentActivity.this, jsonObject.getString("msg"));
                        } else {
                            String address = jsonObject.getJSONObject("result").getString("address");
                            confirm_an_appointment_dzc.setText(address);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the activity's window if a request is still
        // pending.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
