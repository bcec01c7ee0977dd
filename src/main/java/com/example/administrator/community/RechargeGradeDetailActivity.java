/*
 * Shows one points-recharge order, lets the user pick one of three payment options, and pays for
 * it. On every resume, getData fetches the order for the intent's id. moreHandler case 1 stores it
 * in rechargeOrderVO and fills the point and amount labels. The pay button dispatches on mark: 1
 * opens WXPayEntryActivity, 2 starts an Alipay payment, and 3 runs yuepay. yuepay first asks the
 * server whether a pay password exists (moreHandler case 2), then prompts for the password and
 * posts the payment, whose reply yueHandler case 5 handles.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Bean.RechargeOrderVO;
import com.example.administrator.community.alipay.Alipay;
import com.example.administrator.community.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenMore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分产品详情
 */
public class RechargeGradeDetailActivity extends Activity implements View.OnClickListener{

    private Gson gson = new Gson();
    
    private ImageView zhifubao_pay;
    private ImageView weichat_pay;
    private ImageView yue_pay;
    private TextView recharge_cash;
    private TextView buy;
    private Button btn_pay;

    /**
     * Selected payment option: 1 for weichat_pay, 2 for zhifubao_pay, 3 for yue_pay. It starts at
     * 1, so pressing btn_pay without picking an option goes through weixin().
     */
    private int mark = 1;

    /**
     * Order id from the launching intent; used to load the order and also as oid when paying with
     * the yue_pay option.
     */
    private String id;
    /**
     * Null until the moreHandler case 1 reply arrives; weixin() and the Alipay branch read its
     * result.
     */
    private RechargeOrderVO rechargeOrderVO;
    /**
     * Set in yuepay() and forwarded to PaypwdActivity when the user has no pay password.
     */
    private String uid;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_grade_layout);
        // Created before onResume can call getData, which shows it; onDestroy dismisses it.
        dialog =new LoadingDialog(this);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void getData(){
        if (dialog != null) {
            dialog.show();
        }
        // The discarded instance is built only for its constructor's effect with moreHandler; tag
        // 1 matches moreHandler's case 1 branch.
        new RequestTokenMore(moreHandler);
        RequestTokenMore.getResult("api/Orders/GetCouponOrder/" + id, this, dialog, 1);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        zhifubao_pay = (ImageView) findViewById(R.id.zhifubao_pay);
        zhifubao_pay.setOnClickListener(this);
        weichat_pay = (ImageView) findViewById(R.id.weichat_pay);
        weichat_pay.setOnClickListener(this);
        yue_pay = (ImageView) findViewById(R.id.yue_pay);
        yue_pay.setOnClickListener(this);
        recharge_cash = (TextView) findViewById(R.id.recharge_cash);
        buy = (TextView) findViewById(R.id.buy);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each option case sets mark and resets all three icons, so exactly one shows
        // icon_selectbtn.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.zhifubao_pay:
                mark = 2;
                zhifubao_pay.setImageResource(R.mipmap.icon_selectbtn);
                weichat_pay.setImageResource(R.mipmap.icon_selectbtn_normal);
                yue_pay.setImageResource(R.mipmap.icon_selectbtn_normal);
                break;
            case R.id.weichat_pay:
                mark = 1;
                zhifubao_pay.setImageResource(R.mipmap.icon_selectbtn_normal);
                weichat_pay.setImageResource(R.mipmap.icon_selectbtn);
                yue_pay.setImageResource(R.mipmap.icon_selectbtn_normal);
                break;
            case R.id.yue_pay:
                mark = 3;
                zhifubao_pay.setImageResource(R.mipmap.icon_selectbtn_normal);
                weichat_pay.setImageResource(R.mipmap.icon_selectbtn_normal);
                yue_pay.setImageResource(R.mipmap.icon_selectbtn);
                break;
            case R.id.btn_pay:
                // Options 1 and 2 need the loaded order (its id, orderNo and amount), so until it
                // arrives the click does nothing. Option 3 needs only the intent id, so it goes
                // ahead.
                if (mark != 3 && (rechargeOrderVO == null || rechargeOrderVO.result == null)){
                    break;
                }
                if (mark == 1){
                    weixin();
                    // The activity closes right after starting WXPayEntryActivity, so the order
                    // reaches that screen only through the extras.
                    finish();
                }else if (mark == 2){
                    // Alipay gets the order number, this activity and btn_pay; pay receives the
                    // same text twice and the order amount.
                    new Alipay(rechargeOrderVO.result.orderNo,this,btn_pay).pay("积分充值", "积分充值", rechargeOrderVO.result.amount);
                }else {
                    yuepay();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void weixin(){
        // Passes the server order id (result.id, not the intent id) and mark as the string "1".
        startActivity(new Intent(this, WXPayEntryActivity.class).putExtra("id",rechargeOrderVO.result.id).putExtra("mark","1"));
    }

    private void yuepay(){
        // Only a stored ISLOGIN of exactly "true" counts as logged in; a missing value reads as ""
        // and leads to LoginActivity.
        if(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")){
            // 测试是否有支付密码  2
            new RequestTokenMore(moreHandler);
            uid=(DemoContext.getInstance().getSharedPreferences().getString(
                    "USERID", ""));
            // Asks whether this uid has a pay password; tag 2 matches moreHandler's case 2.
            RequestTokenMore.postResult("api/Users/TestUserPayPassoword?uid=" + uid, this, null, null, 2);
        }else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private Handler moreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String result=(String) msg.obj;
                    rechargeOrderVO = gson.fromJson(result,RechargeOrderVO.class);
                    if(rechargeOrderVO.success.equals("true")){
                        // Example: pointNumber 100 and amount 10 show "100积分" and "10元".
                        recharge_cash.setText(rechargeOrderVO.result.pointNumber + "积分");
                        buy.setText(rechargeOrderVO.result.amount + "元");
                    }else {
                        WinToast.toast(RechargeGradeDetailActivity.this,"" + rechargeOrderVO.msg);
                    }
                    break;
                case 2:
                    String json=(String)msg.obj;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        // Any value of result.is other than "true" is treated as having no pay
                        // password.
                        String is = jsonObject.getJSONObject("result").getString("is");
                        if(is.equals("true")){//已设置支付密码
                            AlertDialog.Builder builder=new AlertDialog.Builder(RechargeGradeDetailActivity.this);
                            builder.setTitle("请输入支付密码");
                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            final EditText editText = new EditText(RechargeGradeDetailActivity.this);
                            // Masks the typed password.
                            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            builder.setView(editText);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {//向服务器发出支付申请
                                    new RequestTokenMore(yueHandler);
                                    // Sends the password as the only entry of a one-entry map,
                                    // with the intent id as oid; tag 5 routes the reply to
                                    // yueHandler's case 5.
                                    RequestTokenMore.postResult("api/Orders/UserPayPointAmount?oid=" + id, RechargeGradeDetailActivity.this, null, java.util.Collections.singletonMap("payPassword", editText.getText().toString()), 5);
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Cancelling only shows a failure toast; no request is sent.
                                    WinToast.toast(RechargeGradeDetailActivity.this, "支付失败...");
                                    dialogInterface.dismiss();
                                }
                            });
                            AlertDialog ad=builder.create();
                            ad.show();
                        }else {
                            WinToast.toast(RechargeGradeDetailActivity.this, "你还没有支付密码，请先设置支付密码");
                            // Coming back from PaypwdActivity triggers onResume, which reloads the
                            // order, but the password prompt is not reopened.
                            startActivity(new Intent(RechargeGradeDetailActivity.this,
                                    PaypwdActivity.class).putExtra("uid", uid));
                        }
                    } catch (JSONException e) {
                        // A malformed reply, or one missing result or is, ends here with only a
                        // stack trace; the user sees nothing.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private Handler yueHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 5:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Both success and msg must be present, otherwise getString throws and the
                        // reply is only logged.
                        String s = jsonObject.getString("success");
                        String m = jsonObject.getString("msg");
                        if(s.equals("true")){
                            WinToast.toast(RechargeGradeDetailActivity.this, "支付成功...");
                            finish();
                        }else {
                            WinToast.toast(RechargeGradeDetailActivity.this, "" + m);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including return from the login, password or payment screens, so
        // the order and labels are refetched each time.
        getData();
    }
}
