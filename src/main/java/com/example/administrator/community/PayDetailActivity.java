/*
 * Shows one order fetched by the id from the launching intent, lets the user pick WeChat, Alipay
 * or balance payment, and runs the chosen payment. Every request is sent by constructing
 * RequestTokenMore with a handler and then calling a static request method whose last argument is
 * the message code that handler switches on. The order is reloaded in onResume through code 3,
 * which fills orderVO. The pay button asks the server whether the order can be paid (code 23)
 * before branching on mark. Balance payment adds two more steps: a pay-password check (code 2),
 * then the payment post answered on yueHandler (code 5).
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Bean.OrderVO;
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
 * 支付订单详情页
 */
public class PayDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Image toggles for the three payment methods; onClick swaps their icons so only the chosen
     * one shows the selected image.
     */
    private ImageView zhifubao_pay, weichat_pay, yue_pay;//支付方式
    private Button btn_pay;//支付按钮
    private TextView type_tv, num_tv, yuyue_time_tv, dingdan_num_tv, all_price_tv;//订单类型 ，数量 ，预约时间 =下单时间，订单号，总金额
    /**
     * Order id taken from the intent extra "id" in onCreate and placed in every order request URL.
     */
    private String id;//订单id
    /**
     * Filled only in yuepay, from the USERID preference, and passed to the pay-password setup
     * screen when no password exists yet.
     */
    private String uid;//用户id
    /**
     * Stays null until the first code 3 reply. The WeChat and Alipay paths read its result, so
     * they must not run before it loads.
     */
    private OrderVO orderVO;//订单vo
    private Gson gson = new Gson();
    private LoadingDialog dialog;
    /**
     * Starts at 1, so pressing pay without picking a method pays by WeChat.
     */
    private int mark = 1;//1 微信，2 支付宝，3 余额

    private RechargeOrderVO rechargeOrderVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_layout);
        dialog = new LoadingDialog(PayDetailActivity.this);
        // Read before initView and before any request, because getData and getCan build their URLs
        // from it.
        id = getIntent().getStringExtra("id");
        initView();
    }

    /**
     * Shows the loading dialog, which is also handed to the request, then GETs the order; the
     * reply arrives on moreHandler as code 3.
     */
    private void getData() {
        if (dialog != null)
            dialog.show();
        new RequestTokenMore(moreHandler);

        RequestTokenMore.getResult("api/Orders/GetOrder?oid=" + id, PayDetailActivity.this, dialog, 3);
    }

    /**
     * Asks the server whether this order can be paid now; the reply comes back as code 23. No
     * loading dialog is passed here.
     */
    private void getCan() {
        new RequestTokenMore(moreHandler);
        RequestTokenMore.postResult("api/Orders/TestCanPay?oid=" + id, PayDetailActivity.this, null, null, 23);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        zhifubao_pay = (ImageView) findViewById(R.id.zhifubao_pay);
        zhifubao_pay.setOnClickListener(this);
        weichat_pay = (ImageView) findViewById(R.id.weichat_pay);
        weichat_pay.setOnClickListener(this);
        yue_pay = (ImageView) findViewById(R.id.yue_pay);
        yue_pay.setOnClickListener(this);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        // Resets the pay button's state, label and background every time the view is built.
        btn_pay.setEnabled(true);
        btn_pay.setText("确认支付");
        btn_pay.setBackgroundResource(R.drawable.shape_login);
        btn_pay.setOnClickListener(this);
        type_tv = (TextView) findViewById(R.id.type_tv);
        num_tv = (TextView) findViewById(R.id.num_tv);
        yuyue_time_tv = (TextView) findViewById(R.id.yuyue_time_tv);
        dingdan_num_tv = (TextView) findViewById(R.id.dingdan_num_tv);
        all_price_tv = (TextView) findViewById(R.id.all_price_tv);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                // WeChat and Alipay read fields of orderVO.result, so the tap is ignored until the
                // order has loaded. Balance payment needs only id and the stored user id, so it
                // may proceed before that.
                if (mark != 3 && (orderVO == null || orderVO.result == null)) {
                    break;
                }
                getCan();
                break;
        }
    }

    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Order details reply: parses the JSON into orderVO and fills the text views, or
                // shows the server's msg when success is not "true".
                case 3:
                    String result = (String) msg.obj;
                    orderVO = gson.fromJson(result, OrderVO.class);
                    if (orderVO.success.equals("true")) {
                        // orderType "0" is picture/text/voice and "1" is a phone call. Any other
                        // value is treated as an offline appointment.
                        if (orderVO.result.orderType.equals("0")) {
                            type_tv.setText("图文语音");
                        } else if (orderVO.result.orderType.equals("1")) {
                            type_tv.setText("网络电话");
                        } else {
                            type_tv.setText("线下预约");
                            // For offline appointments whose status is not "2", the code only
                            // writes a log line; the screen is not otherwise changed.
                            if (!orderVO.result.status.equals("2")) {
                                Log.i("zzezzy", "线下预约未支付成功,请重新支付");
                            }
                        }

                        // The price is labelled per hour, while the total comes separately from
                        // amount.
                        num_tv.setText(orderVO.result.price + "元/小时");
                        yuyue_time_tv.setText(orderVO.result.orderDate);
                        dingdan_num_tv.setText(orderVO.result.orderNo);
                        all_price_tv.setText(orderVO.result.amount);
                    } else {
                        WinToast.toast(PayDetailActivity.this, "" + orderVO.msg);
                    }
                    break;

                // Pay-password check reply: when result.is is "true", a masked password prompt is
                // shown; otherwise the user is sent to set a pay password, passing the uid stored
                // by yuepay.
                case 2:
                    String content=(String)msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(content);
                        if(jsonObject.getJSONObject("result").getString("is").equals("true")){
                            AlertDialog.Builder builder=new AlertDialog.Builder(PayDetailActivity.this);
                            builder.setTitle("请输入支付密码");
                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            final EditText editText=new EditText(PayDetailActivity.this);
                            // Hides the typed characters, as in a password field.
                            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            builder.setView(editText);
                            builder.setPositiveButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            new RequestTokenMore(yueHandler);
                                            // Sends the typed password as a single payPassword
                                            // parameter. The reply goes to yueHandler as code 5,
                                            // not to moreHandler.
                                            RequestTokenMore.postResult("api/Orders/UserPayOrderAmount?oid="+id,PayDetailActivity.this,null,java.util.Collections.singletonMap("payPassword",editText.getText().toString()),5);
                                            dialog.dismiss(); //将dialog销毁掉

                                        }
                                    });
                            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WinToast.toast(PayDetailActivity.this, "支付失败...");
                                    dialog.dismiss();
                                }
                            });
                            // This local dialog hides the LoadingDialog field inside this block,
                            // so onDestroy never dismisses the prompt.
                            AlertDialog dialog=builder.create();
                            dialog.show();

                        }else {
                            WinToast.toast(PayDetailActivity.this,"你还没有支付密码，请先设置支付密码");
                            startActivity(new Intent(PayDetailActivity.this, PaypwdActivity.class).putExtra("uid", uid));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Can-pay reply: on success, mark picks the payment path; otherwise the server's
                // msg is shown and nothing is paid.
                case 23:

                    String js=(String)msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(js);
                        if(jsonObject.getString("success").equals("true")){
                            if (mark == 1) {
                                // Only the WeChat path closes this screen right after launching
                                // the payment activity; Alipay and balance keep it open.
                                weixin();
                                finish();
                            } else if (mark == 2) {
                                // Alipay receives the order number, this activity and the pay
                                // button. The order name is passed as both the first and second
                                // pay arguments, followed by the amount.
                                Alipay alipay = new Alipay(orderVO.result.orderNo, PayDetailActivity.this, btn_pay);
                                alipay.pay(orderVO.result.orderName, orderVO.result.orderName, orderVO.result.amount);
                            } else {
                                yuepay();
                            }
                        }else {
                            WinToast.toast(PayDetailActivity.this,""+jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private Handler yueHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Balance payment reply: on success, the order is fetched again so the shown data
                // reflects the payment.
                case 5:
                    String result = (String) msg.obj;

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String s = jsonObject.getString("success");
                        String m = jsonObject.getString("msg");
                        if (s.equals("true")) {
                            WinToast.toast(PayDetailActivity.this, "支付成功...");
                            getData();
                        } else {
                            WinToast.toast(PayDetailActivity.this, "" + m);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };
    /**
     * 余额支付
     */
    private void yuepay() {
        // Login is judged only by the ISLOGIN preference holding exactly "true"; a missing value
        // defaults to "" and leads to the login screen.
        if (DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
            new RequestTokenMore(moreHandler);
            uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
            // The reply to this pay-password existence check arrives as code 2 on moreHandler.
            RequestTokenMore.postResult("api/Users/TestUserPayPassoword?uid=" + uid, PayDetailActivity.this, null, null, 2);
        } else {
            startActivity(new Intent(PayDetailActivity.this, LoginActivity.class));
        }

    }

    /**
     * 微信支付
     */
    private void weixin() {
        // Hands the loaded order's id, not the intent id, to the WeChat screen, with the extra
        // mark set to "2".
        startActivity(new Intent(PayDetailActivity.this, WXPayEntryActivity.class)
                .putExtra("id", orderVO.result.id).putExtra("mark", "2"));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not outlive the activity if a request is still
        // running.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("zzezzy", "onresume");
        // Because the fetch runs here rather than in onCreate, the order is reloaded every time
        // the screen comes back, for example after returning from login or pay-password setup.
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("zzezzy", "onstart");
    }
}
