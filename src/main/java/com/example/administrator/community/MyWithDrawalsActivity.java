/*
 * Runs a cash withdrawal screen. On creation it requests the user's details to learn the current
 * balance, and the reply lands in moreHandler, which stores it in account. The confirm button
 * checks the entered amount against that balance and then posts the user ID, the chosen type and
 * the amount. The handler's second branch reads the reply and either closes the page or shows the
 * server's message. The fields account and type are shared between the listeners and the handler,
 * so a submission cannot be sent until the balance reply has filled account.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import io.rong.app.DemoContext;
import io.rong.app.model.UserDetail;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 *
 */
public class MyWithDrawalsActivity extends Activity {
    private LinearLayout top_back;
    private TextView top_title;
    private RadioGroup rb_group;
    private Button btn_my_with_drawals_queding;
    private EditText et_my_with_drawals_num;
    private LoadingDialog mDialog;
    /**
     * The stored USERID is appended to this path to form the balance request in onCreate.
     */
    private String urls = "api/Users/GetUserInfo/";
    private String url = "/api/Users/AddCashApply";
    private Gson gson = new Gson();
    /**
     * Stays empty until a successful case 1 reply, and the confirm check reads empty as "balance
     * still loading".
     */
    private String account = "";
    /**
     * Sent as the "type" parameter: "0" for the button labelled 银行卡 and "1" for any other. It
     * starts at "0" before the group changes.
     */
    private String type = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_with_drawals);
        initView();
        initEvent();
        new RequestTokenMore(moreHandler);
        // The final argument 1 selects the case 1 branch of moreHandler, which parses this reply
        // as a UserDetail.
        RequestTokenMore.getResult(urls + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), this, null, 1);
    }
    private void initView() {
        mDialog = new LoadingDialog(this);
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        rb_group = (RadioGroup) findViewById(R.id.rb_group);
        rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                // The type is chosen by the button's visible label rather than its ID, so any
                // label other than 银行卡 maps to "1".
                if(rb.getText().toString().equals("银行卡")){
                   type = "0";
                }else{
                   type = "1";
                }
            }
        });
        btn_my_with_drawals_queding = (Button) findViewById(R.id.btn_my_with_drawals_queding);
        top_title.setText("提现");
        et_my_with_drawals_num = (EditText) findViewById(R.id.et_my_with_drawals_num);
    }

    private void initEvent() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       btn_my_with_drawals_queding.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (!ActivityUtil.isNetWorkAvailable(MyWithDrawalsActivity.this)) {
                   WinToast.toast(MyWithDrawalsActivity.this, R.string.network_error_info);
               } else {
                   Log.i("zzezzy", "================类型"+type);
                   // The checks run in order: empty amount, balance not yet loaded, bad format,
                   // then not enough balance. The format check comes before Double.parseDouble, so
                   // the amount is parsed only once the regex has accepted it.
                   if(et_my_with_drawals_num.getText().toString().equals("")){
                       WinToast.toast(MyWithDrawalsActivity.this,"提现金额不能为空!");
                   }else if(account.equals("")){
                       WinToast.toast(MyWithDrawalsActivity.this,"余额加载中，请稍候...");
                   }else if(!et_my_with_drawals_num.getText().toString().matches("\\d+(\\.\\d+)?")){
                       WinToast.toast(MyWithDrawalsActivity.this,"请输入正确的金额!");
                   }else if(Double.parseDouble(account)<Double.parseDouble(et_my_with_drawals_num.getText().toString())){
                       WinToast.toast(MyWithDrawalsActivity.this,"余额不足!");
                   }else{
                       // The dialog shown here is passed to postResult and dismissed at the start
                       // of case 2.
                       mDialog.show();
                       Map<String, String> params = new HashMap<String, String>();
                       params.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                       params.put("type", type);
                       params.put("amount", et_my_with_drawals_num.getText().toString());
                       new RequestTokenMore(moreHandler);
                       // The final argument 2 routes the reply to the case 2 branch of
                       // moreHandler.
                       RequestTokenMore.postResult(url, MyWithDrawalsActivity.this, mDialog, params,2);
                   }
               }
           }
       });

    }
    /**
     * A Handler made with no arguments is bound to the looper of the thread that creates it, here
     * the activity's UI thread, so toasts and finish() can run directly inside it.
     */
    private Handler moreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result=(String)msg.obj;
                    UserDetail userDetail=gson.fromJson(result,UserDetail.class);
                    // success is compared as a string. On any other value account stays empty, so
                    // later submits keep showing the loading message.
                    if(userDetail.success.equals("true")){
                     account = userDetail.result.account;
                    }else{
                        WinToast.toast(MyWithDrawalsActivity.this,"网络错误...");
                    }
                    break;
                case 2:
                    // The dialog is dismissed before parsing, so it closes even when the JSON
                    // handling below fails.
                    mDialog.dismiss();
                    String response=(String)msg.obj;
                    Log.i("zzezzy","" + response);
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // getBoolean throws JSONException if "success" is missing. That exception
                        // is only printed, so the page stays open with no toast.
                        boolean flag = jsonObject.getBoolean("success");
                        if(flag){
                            //apply_success
                            WinToast.toast(MyWithDrawalsActivity.this,"提现申请成功！3到5个工作日会转到你的银行卡！");
                            finish();
                        }else{
                            WinToast.toast(MyWithDrawalsActivity.this,""+jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
