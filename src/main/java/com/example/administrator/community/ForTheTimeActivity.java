/*
 * Books a timed consultation. The screen shows the service label and hourly price passed in its
 * Intent, lets the user pick a date and an hour range from a five-column picker, checks that range
 * against the current time, and then posts an order. When the "k" extra is "1" it also fetches and
 * shows an address that goes into the order. Both network replies arrive on one Handler, told
 * apart by what code 1 (order) and what code 2 (address). The picker lists must be filled in
 * onCreate before initView wires the picker, and the time fields are set only once a range has
 * been picked.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Utils.Utils;
import com.example.administrator.community.Utils.lib.OptionsPopupWindowTwo;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForTheTimeActivity extends Activity{
    private ImageView for_the_time_return;
    private TextView for_the_time_lx,for_the_time_jg;
    private LoadingDialog dialog;
    private Button for_the_time_qr;
    private EditText for_the_time_qt,for_the_time_yy;
    private TextView for_the_time_dzc;
    private LinearLayout for_the_time_dz;
    /**
     * Hourly price and service label, read from the "price" and "text" extras; the price is shown
     * on screen and also sent as the order amount.
     */
    private String price,text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_the_time);
        dialog = new LoadingDialog(ForTheTimeActivity.this);
        // The year column holds the 200 strings from this loop, 2000 through 2199, so picker index
        // 0 maps to "2000".
        for (int i = 2000; i < 2200; i++) {
            years.add(i+"");
        }
        // Months and days are zero-padded to two digits, so month index 2 gives "03" and day index
        // 4 gives "05"; the day list always has 31 entries, whatever the month.
        for (int i = 1; i < 13; i++) {
            if (i<10){
                month.add("0"+i+"");
            }else {
                month.add(i+"");
            }
        }
        for (int i = 1; i < 32; i++) {
            if (i<10){
                day.add("0"+i+"");
            }else {
                day.add(i+"");
            }
        }
        // Copies the fixed hour labels into a list because the picker takes lists; this one list
        // feeds both the start and the end hour columns.
        for (int i = 0; i < items.length; i++) {
            lists.add(items[i]);
        }
        // Runs after the lists are filled, because initView ends in implementEvent, which builds
        // the picker.
        initView();
    }
    private TextView for_the_time_ti;
    /**
     * Relative path for posting the order; the request helper gets it together with the form map.
     */
    private String url= "api/Orders/AddOrder";
    /**
     * Address lookup path; the consultant id from the "id" extra is appended as the query value.
     */
    private String dzUrl = "api/Organization/GetOrganizationAddress?consultid=";
    private ImageView for_the_iss;
    /**
     * Value of the "k" extra; only "1" shows the address row and puts its text into the order.
     */
    private String addressFlag;

    private void initView() {
        for_the_time_return = (ImageView) findViewById(R.id.for_the_time_return);
        for_the_time_lx= (TextView) findViewById(R.id.for_the_time_lx);
        for_the_time_jg= (TextView) findViewById(R.id.for_the_time_jg);
        for_the_time_ti = (TextView) findViewById(R.id.for_the_time_ti);
        for_the_time_dz= (LinearLayout) findViewById(R.id.for_the_time_dz);
        for_the_time_dzc = (TextView) findViewById(R.id.for_the_time_dzc);
        for_the_time_yy = (EditText) findViewById(R.id.for_the_time_yy);
        for_the_time_qt = (EditText) findViewById(R.id.for_the_time_qt);
        for_the_time_qr = (Button) findViewById(R.id.for_the_time_qr);
        for_the_time_qr.setEnabled(true);
        for_the_iss = (ImageView) findViewById(R.id.for_the_iss);
        // The extras are read here, after the layout is set, because implementEvent writes text
        // and price into views.
        text = getIntent().getStringExtra("text");
        price = getIntent().getStringExtra("price");
        addressFlag = getIntent().getStringExtra("k");
        // addressFlag must be non-null here, so callers have to supply the "k" extra.
        if (addressFlag.equals("1")){
            for_the_time_dz.setVisibility(View.VISIBLE);
            // A user whose stored ISLOGIN flag is not "true" is sent to login instead, and the
            // address is not fetched on this pass.
            if(!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN","").equals("true")){
                startActivity(new Intent(ForTheTimeActivity.this, LoginActivity.class));
            }else {
                getDzData();
            }
        }else {
            for_the_time_dz.setVisibility(View.GONE);
        }
        implementEvent();
    }
    /**
     * Receives both server replies, with the JSON body arriving as a String in msg.obj.
     */
    private Handler ForTheTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result  = (String) msg.obj;
                    Log.e("========", "=====result-"+result );
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean treats a missing or non-boolean "success" as false, so such
                        // replies fall to the else branch and show the server's "msg"; a success
                        // shows a toast and closes the screen.
                        if (jsonObject.optBoolean("success")){
                            WinToast.toast(ForTheTimeActivity.this,"询问成功请耐心等待！");
                            finish();
                        }else{
                            WinToast.toast(ForTheTimeActivity.this,jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    String E = (String) msg.obj;
                    Log.e("==============E=", "=====E-"+E );
                    try {
                        JSONObject jsonObject = new JSONObject(E);
                        // Here "success" is read with getString and compared to "false"; Android's
                        // org.json returns a JSON boolean as its text, so false matches. Otherwise
                        // the nested "result" object's address fills the label that getData later
                        // reads.
                        if (jsonObject.getString("success").equals("false")){
                            WinToast.toast(ForTheTimeActivity.this,jsonObject.getString("msg"));
                        }else {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            String address = jsonObject1.getString("address");
                            for_the_time_dzc.setText(address);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Hour labels for both the start and end columns, whole hours from 08:00 to 22:00; the
     * picker's options4 and options5 index this list.
     */
    private String[] items = { "08:00", "09:00", "10:00", "11:00", "12:00",
            "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
            "19:00","20:00","21:00","22:00"
    };

    /**
     * Wires all the listeners; it is called once, from initView, after the extras are read.
     */
    private void implementEvent() {
        for_the_time_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for_the_time_lx.setText(text);
        // The price is shown with the currency sign as a per-hour label, while the raw extra is
        // sent unchanged as the amount.
        for_the_time_jg.setText("¥"+price+"元/小时");
        // One picker instance is reused; setPicker reloads its five columns each time the time row
        // is tapped.
        opWindowType = new OptionsPopupWindowTwo(this);
        for_the_time_ti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The columns are year, month, day, start hour and end hour, with the shared hour
                // list passed twice.
                opWindowType.setPicker(years, month, day, lists, lists, true);
                opWindowType.showAtLocation(for_the_time_ti,
                        Gravity.BOTTOM, 0, 0);
            }
        });
        opWindowType.setOnoptionsSelectListener(new OptionsPopupWindowTwo.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,
                                        int options4, int options5) {
                String years1 = years.get(options1);
                String month1 = month.get(option2);
                String day1 = day.get(options3);
                String option4 = lists.get(options4);
                String option5 = lists.get(options5);
                // One pick yields two formats. The dotted form is for display and for the order's
                // beginTime and endTime. The dashed form with seconds is parsed on confirm with
                // the yyyy-MM-dd HH:mm:ss pattern. Example: month index 2, day index 4, start
                // index 1 and end index 3 give beginTime "Y.03.05  09:00" and beginTimeTwo
                // "Y-03-05 09:00:00" for year string Y. Both times share one date, so they differ
                // only by hour.
                beginTime = years1+"."+month1+"."+day1+"  "+option4;
                endTime = years1+"."+month1+"."+day1+"  "+option5;
                beginTimeTwo = years1+"-"+month1+"-"+day1+" "+option4+":"+"00";
                endTimeTwo = years1+"-"+month1+"-"+day1+" "+option5+":"+"00";
                for_the_time_ti.setText(years1+"."+month1+"."+day1+"  "+option4+"~"+option5);
            }
        });
        // Confirm runs its checks in order: a range was picked, the start is ahead of now, the end
        // is after the start, a reason is typed, and the user is logged in. Only then is the
        // dialog shown and the order posted.
        for_the_time_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // If nothing has been picked yet, parsing the null time throws; the catch leaves
                // the day, hour and minute fields at their previous values, and the prompt-text
                // check below stops the flow.
                try {
                    Date d1 = df.parse(beginTimeTwo);
                    Date d2 = df.parse(Utils.getCurrentTime());
                    long diff = d1.getTime() - d2.getTime();
                    // Splits the start-to-now gap into whole days, leftover hours and leftover
                    // minutes. Example: a diff of 90,061,000 ms gives daysOne 1; the 3,661,000 ms
                    // left gives hoursOne 1; the 61,000 ms left gives minutesOne 1. A negative
                    // diff gives negative parts, since long division truncates toward zero.
                    daysOne = diff / (1000 * 60 * 60 * 24);
                    hoursOne = (diff-daysOne*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
                    minutesOne = (diff-daysOne*(1000 * 60 * 60 * 24)-hoursOne*(1000* 60 * 60))/(1000* 60);

                    // The same split is applied to end minus start; any positive part means the
                    // end is later.
                    Date d3 = df.parse(endTimeTwo);
                    Date d4 = df.parse(beginTimeTwo);
                    long diffTwo = d3.getTime() - d4.getTime();
                    daysTwo = diffTwo / (1000 * 60 * 60 * 24);
                    hoursTwo = (diffTwo-daysTwo*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
                    minutesTwo = (diffTwo-daysTwo*(1000 * 60 * 60 * 24)-hoursTwo*(1000* 60 * 60))/(1000* 60);
                } catch (Exception e) {

                }
                // Compares against the time row's prompt text, which stays until onOptionsSelect
                // replaces it, so an unpicked range is caught here.
                if (for_the_time_ti.getText().equals("请选择你要预约的时间")){
                    WinToast.toast(ForTheTimeActivity.this, "请选择时间");
                }else {
                    if (daysOne<0||hoursOne<0){
                        WinToast.toast(ForTheTimeActivity.this,"预约开始时间必须大于当前时间");
                    }else if (daysTwo>0 || hoursTwo>0 || minutesTwo>0){
                        if (Utils.isEmpty(for_the_time_yy.getText())) {
                            WinToast.toast(ForTheTimeActivity.this, "求助原因未填写");
                        }else if(!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN","").equals("true")){
                            startActivity(new Intent(ForTheTimeActivity.this, LoginActivity.class));
                        }else {
                            // The dialog is shown before the request and handed to postResult
                            // below.
                            if (dialog!=null){
                                dialog.show();
                            }
                            getData();
                        }
                    }else {
                        WinToast.toast(ForTheTimeActivity.this, "预约结束时间必须大于开始时间");
                    }
                }
            }
        });
    }

    /**
     * Builds the order form from Intent extras, the text fields, the stored USERID and the picked
     * times, then posts it if the network is up; the reply comes back on the handler as what 1.
     */
    public void getData(){
        String consultId = getIntent().getStringExtra("id");
        String orderType = getIntent().getStringExtra("orderType");
        Log.e("===============", "===========orderType="+orderType );
        String address ;
        // The address is sent only when the address row is shown; otherwise an empty string keeps
        // the key present.
        if (addressFlag.equals("1")){
            address =  for_the_time_dzc.getText().toString();
        }else {
            address =  "";
        }
        String helpReason = for_the_time_yy.getText().toString();
        String otherProblems = for_the_time_qt.getText().toString();
        String isEap = getIntent().getStringExtra("isEap");
        String userId=  DemoContext.getInstance().getSharedPreferences().getString("USERID","");
        // When offline, a toast is shown and nothing is sent.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(ForTheTimeActivity.this, R.string.network_error_info);
        } else {
            // Hashtable rejects null values, so the "isEap", "orderType" and "id" extras must all
            // be present, along with a picked range, or put throws.
            Map<String, String> map = new Hashtable<>();
            map.put("isEap", isEap);
            map.put("orderType", orderType);
            map.put("consultId", consultId);
            map.put("amount", price);
            map.put("userId", userId);
            map.put("address", address);
            map.put("beginTime", beginTime);
            map.put("endTime", endTime);
            map.put("helpReason", helpReason);
            map.put("otherProblems", otherProblems);
            // The helper is built with this screen's handler just before the static post; the
            // final 1 matches the handler's order case.
            new RequestTokenMore(ForTheTimeHandler);
            RequestTokenMore.postResult(url,ForTheTimeActivity.this,dialog,map,1);
            
        }
    }
    /**
     * Fetches the consultant's address; the reply is handled as what 2, which fills the address
     * label. No loading dialog is passed for this request.
     */
    public void getDzData(){
        String id = getIntent().getStringExtra("id");
        new RequestTokenMore(ForTheTimeHandler);
        RequestTokenMore.getResult(dzUrl+id,this,null,2);
    }
    /**
     * Picker column data, filled once in onCreate before the picker is built.
     */
    private ArrayList<String> years = new ArrayList<String>();
    private ArrayList<String> month = new ArrayList<String>();
    private ArrayList<String> day = new ArrayList<String>();
    private ArrayList<String> lists = new ArrayList<String>();
    private OptionsPopupWindowTwo opWindowType;
    /**
     * Day, hour and minute parts of start minus now (One) and end minus start (Two), recomputed on
     * each confirm tap.
     */
    long daysOne,daysTwo,hoursOne,hoursTwo,minutesOne,minutesTwo;
    /**
     * Dotted times, sent as beginTime and endTime in the order.
     */
    private String beginTime,endTime;
    /**
     * Dashed times with seconds, used only for parsing on confirm.
     */
    private String beginTimeTwo,endTimeTwo;
    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog so it does not outlive the activity's window.
        super.onDestroy();
        if (dialog!=null){
            dialog.dismiss();
        }
    }
}
