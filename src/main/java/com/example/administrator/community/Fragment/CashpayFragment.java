/*
 * Lets the user pick a cash recharge amount and submits it as a coupon order. The amount is either
 * one of four preset buttons (300, 500, 1000, 2000) or a typed value. onClick keeps two pieces of
 * shared state: cash holds the amount, and isPay records whether the text field was the last
 * choice, in which case the field is read only when Pay is pressed. getData posts the order
 * through RequestTokenMore with request code 3. moreHandler then opens RechargeCashDetailActivity
 * with the returned order id. With no stored user id, getData opens LoginActivity instead.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.administrator.community.R;
import com.example.administrator.community.RechargeCashDetailActivity;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashpayFragment extends Fragment implements View.OnClickListener {
    private Button btn_pay, btn_three, btn_five, btn_ten, btn_twenty;
    private EditText et_cash;
    private String uid;
    /**
     * Integer amount sent as the amount parameter; 0 means no amount has been chosen or typed.
     */
    private int cash = 0;
    /**
     * True after the amount field was tapped; the next Pay press then reads the typed text instead
     * of using a preset.
     */
    private boolean isPay = false;
    private LoadingDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_pay_layout, container, false);
        dialog = new LoadingDialog(getActivity());
        btn_three = (Button) view.findViewById(R.id.btn_three);
        btn_three.setOnClickListener(this);
        btn_five = (Button) view.findViewById(R.id.btn_five);
        btn_five.setOnClickListener(this);
        btn_ten = (Button) view.findViewById(R.id.btn_ten);
        btn_ten.setOnClickListener(this);
        btn_twenty = (Button) view.findViewById(R.id.btn_twenty);
        btn_twenty.setOnClickListener(this);
        et_cash = (EditText) view.findViewById(R.id.et_cash);
        // A click on the field, not text entry itself, switches to custom-amount mode and clears
        // any preset highlight.
        et_cash.setOnClickListener(this);
        btn_pay = (Button) view.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        return view;
    }

    private void getData() {
        if (dialog != null) {
            dialog.show();
        }
        uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        // getString falls back to "", not null, so an empty user id is treated as missing and
        // leads to the login branch.
        if (uid != null && !uid.isEmpty()) {
            // Order form fields: cash is sent as its decimal string, so 500 becomes "500", and
            // orderType is fixed at "0".
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", uid);
            map.put("amount", cash + "");
            map.put("remark", "现金充值");
            map.put("orderType", "0");
            new RequestTokenMore(moreHandler);
            // Request code 3 is the value moreHandler matches in msg.what to recognise this reply.
            RequestTokenMore.postResult("api/Orders/AddCouponOrder", getActivity(), dialog, map, 3);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String success = jsonObject.getString("success");
                        // success is compared as the string "true"; a reply without that key
                        // throws JSONException, which is only logged.
                        if (success.equals("true")) {
                            JSONObject obj = jsonObject.getJSONObject("result");
                            String couponOrderId = obj.getString("couponOrderId");
                            // Only on success is result.couponOrderId passed on to the detail
                            // screen as the "id" extra.
                            startActivity(new Intent(getActivity(), RechargeCashDetailActivity.class).putExtra("id", couponOrderId));
                        }else{
                            WinToast.toast(getActivity(),"网络错误...");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Custom mode reads the field at press time; an empty field or a typed 0 gives
                // cash 0 and a prompt instead of an order.
                if (isPay) {
                    getEditData();
                    if (cash == 0){
                        WinToast.toast(getActivity(),"请输入金额...");
                    }else{
                        getData();
                    }
                } else {
                    // Preset mode uses the amount stored by the last preset click without reading
                    // the field.
                    getData();
                }
                break;
            case R.id.btn_three:
                // Each preset highlights its own button and leaves custom mode, so text typed
                // earlier is ignored unless the field is tapped again.
                changeColor(1);
                cash = 300;
                isPay = false;
                break;
            case R.id.btn_five:
                changeColor(2);
                cash = 500;
                isPay = false;
                break;
            case R.id.btn_ten:
                changeColor(3);
                cash = 1000;
                isPay = false;
                break;
            case R.id.btn_twenty:
                changeColor(4);
                cash = 2000;
                isPay = false;
                break;
            case R.id.et_cash:
                changeColor(5);
                cash = 0;
                isPay = true;
                break;
        }
    }

    /**
     * Turns the field text into cash: empty text yields 0, otherwise the text is parsed as a
     * decimal int, so "250" yields 250.
     */
    private void getEditData() {
        if (!et_cash.getText().toString().equals("")) {
            cash = Integer.parseInt(et_cash.getText().toString());
            Log.i("=========", "=======>" + cash);
            if (cash == 0) {
                cash = 0;
            } else {
                String editCash = et_cash.getText().toString();
                cash = Integer.parseInt(editCash);
            }
        } else {
            cash = 0;//editText 为空时
        }
    }

    /**
     * Selectors 1 to 4 mark the matching preset with shape_login and the other three with
     * shape_regist. Selector 5 resets all four and is used when the custom field is chosen. Any
     * other value changes nothing.
     */
    private void changeColor(int i) {
        switch (i) {
            case 1:
                btn_three.setBackgroundResource(R.drawable.shape_login);
                btn_five.setBackgroundResource(R.drawable.shape_regist);
                btn_ten.setBackgroundResource(R.drawable.shape_regist);
                btn_twenty.setBackgroundResource(R.drawable.shape_regist);
                break;
            case 2:
                btn_three.setBackgroundResource(R.drawable.shape_regist);
                btn_five.setBackgroundResource(R.drawable.shape_login);
                btn_ten.setBackgroundResource(R.drawable.shape_regist);
                btn_twenty.setBackgroundResource(R.drawable.shape_regist);
                break;
            case 3:
                btn_three.setBackgroundResource(R.drawable.shape_regist);
                btn_five.setBackgroundResource(R.drawable.shape_regist);
                btn_ten.setBackgroundResource(R.drawable.shape_login);
                btn_twenty.setBackgroundResource(R.drawable.shape_regist);
                break;
            case 4:
                btn_three.setBackgroundResource(R.drawable.shape_regist);
                btn_five.setBackgroundResource(R.drawable.shape_regist);
                btn_ten.setBackgroundResource(R.drawable.shape_regist);
                btn_twenty.setBackgroundResource(R.drawable.shape_login);
                break;
            case 5:
                btn_three.setBackgroundResource(R.drawable.shape_regist);
                btn_five.setBackgroundResource(R.drawable.shape_regist);
                btn_ten.setBackgroundResource(R.drawable.shape_regist);
                btn_twenty.setBackgroundResource(R.drawable.shape_regist);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog from getData that may still be showing when the fragment is
        // destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
