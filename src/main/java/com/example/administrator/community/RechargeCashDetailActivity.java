/*
 * Loads the cash-recharge order given by the "id" extra, shows its amount, and pays it by the
 * chosen method. The order is fetched again every time the screen resumes. Its parsed reply is
 * kept in rechargeOrderVO, which the pay button reads. WeChat payment hands the order id to
 * WXPayEntryActivity and closes this screen, while Alipay payment is started here with the order
 * number and amount.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Bean.RechargeOrderVO;
import com.example.administrator.community.alipay.Alipay;
import com.example.administrator.community.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

/**
 * 现金充值订单: the amount of the order "id" (from CashpayFragment), paid by WeChat (the default) or
 * Alipay, as RechargeGradeDetailActivity pays a points order; a recharge is not paid from the
 * balance.
 */
public class RechargeCashDetailActivity extends Activity implements View.OnClickListener {

    private Gson gson = new Gson();
    private ImageView zhifubao_pay;
    private ImageView weichat_pay;
    private TextView recharge_cash;
    private Button btn_pay;
    /** 1 WeChat, 2 Alipay. */
    private int mark = 1;
    private String id;
    private RechargeOrderVO rechargeOrderVO;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_cash_layout);
        dialog = new LoadingDialog(this);
        id = getIntent().getStringExtra("id");
        findViewById(R.id.back).setOnClickListener(this);
        zhifubao_pay = (ImageView) findViewById(R.id.zhifubao_pay);
        zhifubao_pay.setOnClickListener(this);
        weichat_pay = (ImageView) findViewById(R.id.weichat_pay);
        weichat_pay.setOnClickListener(this);
        recharge_cash = (TextView) findViewById(R.id.recharge_cash);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialog.show();
        new RequestTokenMore(moreHandler);
        // Reloading in onResume, rather than in onCreate, means the amount is fetched again each
        // time the user comes back to this screen.
        RequestTokenMore.getResult("api/Orders/GetCouponOrder/" + id, this, dialog, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.zhifubao_pay:
                // Only one method can be selected at a time, so both icons are set on each change
                // to keep them in step with mark.
                mark = 2;
                zhifubao_pay.setImageResource(R.mipmap.icon_selectbtn);
                weichat_pay.setImageResource(R.mipmap.icon_selectbtn_normal);
                break;
            case R.id.weichat_pay:
                mark = 1;
                zhifubao_pay.setImageResource(R.mipmap.icon_selectbtn_normal);
                weichat_pay.setImageResource(R.mipmap.icon_selectbtn);
                break;
            case R.id.btn_pay:
                // Nothing to pay until the order has loaded.
                if (rechargeOrderVO == null || rechargeOrderVO.result == null) {
                    break;
                }
                // Any value other than 1 goes to Alipay; mark only ever takes the values 1 and 2
                // set in the two icon branches.
                if (mark == 1) {
                    // The extra "mark" of "1" is what this screen passes to WXPayEntryActivity for
                    // a cash recharge. This screen finishes, so the payment flow does not return
                    // to it.
                    startActivity(new Intent(this, WXPayEntryActivity.class).putExtra("id", rechargeOrderVO.result.id).putExtra("mark", "1"));
                    finish();
                } else {
                    // Alipay is given the order number rather than the id, and the button itself,
                    // along with the same text used for the subject and the body.
                    new Alipay(rechargeOrderVO.result.orderNo, this, btn_pay).pay("现金充值", "现金充值", rechargeOrderVO.result.amount);
                }
                break;
        }
    }

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The field is replaced on every reply, so the pay button always uses the most
                // recently loaded order.
                rechargeOrderVO = gson.fromJson((String) msg.obj, RechargeOrderVO.class);
                // On success the amount is shown with the 元 suffix; otherwise the server's msg is
                // shown, or a network message when there was no reply to parse.
                if (rechargeOrderVO != null && "true".equals(rechargeOrderVO.success)) {
                    recharge_cash.setText(rechargeOrderVO.result.amount + "元");
                } else {
                    WinToast.toast(RechargeCashDetailActivity.this, rechargeOrderVO == null ? "网络错误..." : rechargeOrderVO.msg);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed here in case the activity is destroyed while a request is still
        // running.
        dialog.dismiss();
    }
}
