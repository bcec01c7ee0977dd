/*
 * Lets a user book a session with one counsellor, whose id arrives in the launch intent as "id".
 * onCreate builds a week of weekday tabs starting today, shows a TableFragment for the chosen day,
 * and loads the counsellor's profile and prices into the header. It also asks the server whether
 * the counsellor is an EAP consultant for this user. The user picks a consultation mode with one
 * of three buttons, which sets text, and picks time slots, which TableFragment reports through
 * process(). A booking needs text set, the ISLOGIN flag true and the profile loaded;
 * "for_the_time" then opens ForTheTimeActivity, and the appointment button opens
 * ConfirmAnAppointmentActivity through isHandler message 1.
 */
package com.example.administrator.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Bean.UsersInfo;
import com.example.administrator.community.Fragment.ReservationConsultationFragment;
import com.example.administrator.community.Fragment.TableFragment;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.VollyUtil;
import io.rong.app.utils.XlzxUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state between the callbacks: text is the chosen mode, usersInfo and isFree are filled
 * only when the profile response succeeds, and beginTime/endTime are filled by process(). Each
 * booking path checks the first three before it builds an intent.
 */
public class ReservationConsultationActivity extends FragmentActivity implements View.OnClickListener,TableFragment.FragmentInteraction {
    private TabLayout mTabLayout;
    private TextView rb_t;
    /**
     * Holds the label of the last tapped mode button and is null until one is tapped. It is
     * compared with voice, voip and offline_booking, so a label that matches none of them starts
     * no activity.
     */
    private String text;
    private TextView rb_w;
    private TextView rb_x;
    private TextView for_the_time;
    private TextView to_make_an_appointment_immediately;
    private ReservationConsultationFragment reservationConsultationFragment;
    private ImageView reservation_consultation_return;
    private RoundImageView reservation_consultation_face;
    private TextView reservation_consultation_nickName;
    private ImageView reservation_consultation_sex;
    private TextView reservation_consultation_gradeName;
    private TextView reservation_consultation_graphicPrice;
    private TextView reservation_consultation_phonePrice;
    private TextView reservation_consultation_linePrice;
    /**
     * The counsellor id is appended to this base URL in getData to form the profile request.
     */
    private String url= XlzxUtil.HTTP_MAIN_URL+"api/Users/GetUserInfo/";
    private UsersInfo usersInfo=null;
    private String voice="图文语音";
    private String voip="网络电话";
    private String offline_booking="线下预约";
    private String cid;
    private ImageView guide_consulting;
    private SharedPreferences preferences;
    /**
     * Passed through unchanged to the next activity as the "isEap" extra; only the value "false"
     * triggers the EAP-membership check in onCreate.
     */
    private String isEap="false";
    /**
     * Copied from the profile's isFree value and stays null until the profile loads, so the
     * booking paths use null here to mean "not loaded yet".
     */
    private String isFree;
    private String beginTime,endTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_consultation);
        cid=getIntent().getStringExtra("id");
        // A missing extra becomes "false" below, so later equals calls never run on null.
        isEap=getIntent().getStringExtra("isEap");
        if(isEap==null){
            isEap="false";
        }
        Log.i("",""+isEap);
        // The EAP check is sent only when the caller did not already mark this as an EAP booking.
        // It uses request code 0, the same value that isHandler's case 0 parses as a JSON reply.
        // The user id comes from the "USERID" preference and is empty if that was never stored.
        if (isEap.equals("false")){
            Map<String,String> map = new HashMap<String, String>();
            new VollyUtil(isHandler);
            VollyUtil.VollyPost("api/Orders/TestIsEapUserOrConsult?uid="+DemoContext.getInstance().getSharedPreferences().getString("USERID","")
                    +"&consultId="+cid
                    ,ReservationConsultationActivity.this,0,map);
        }

        mTabLayout= (TabLayout) findViewById(R.id.tabs);

        // The listener is attached before getData adds the tabs, so it is already in place for any
        // selection change made while the tabs are added.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            TableFragment tableFragment;
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // All seven positions do the same thing: show a new TableFragment in R.id.fl for
                // that position and this counsellor. The position indexes the rotated weekday list
                // built in getData, where 0 is today's weekday. Positions outside 0–6 are ignored.
                switch (tab.getPosition()){
                    case 0:
                        tableFragment = new TableFragment(tab.getPosition(),cid,1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl,tableFragment).commit();
                        break;
                    case 1:
                        tableFragment = new TableFragment(tab.getPosition(),cid,1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl,tableFragment).commit();
                        break;
                    case 2:
                        tableFragment = new TableFragment(tab.getPosition(),cid,1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl,tableFragment).commit();
                        break;
                    case 3:
                        tableFragment = new TableFragment(tab.getPosition(),cid,1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl,tableFragment).commit();
                        break;
                    case 4:
                        tableFragment = new TableFragment(tab.getPosition(),cid,1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl,tableFragment).commit();
                        break;
                    case 5:
                        tableFragment = new TableFragment(tab.getPosition(),cid,1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl,tableFragment).commit();
                        break;
                    case 6:
                        tableFragment = new TableFragment(tab.getPosition(),cid,1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl,tableFragment).commit();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // getData needs mTabLayout, which is bound above. The profile response it starts writes to
        // header views that initView binds, so those views must be bound before that response is
        // handled.
        getData();
        initView();
    }


    /**
     * Binds the header and mode views and wires the three mode buttons and the guide overlay to
     * onClick. It then updates the first-visit counter and installs the remaining listeners.
     */
    private void initView() {
        for_the_time = (TextView) findViewById(R.id.for_the_time);
        to_make_an_appointment_immediately = (TextView) findViewById(R.id.to_make_an_appointment_immediately);
        reservation_consultation_return= (ImageView) findViewById(R.id.reservation_consultation_return);
        reservation_consultation_face= (RoundImageView) findViewById(R.id.reservation_consultation_face);
        reservation_consultation_nickName= (TextView) findViewById(R.id.reservation_consultation_nickName);
        reservation_consultation_sex= (ImageView) findViewById(R.id.reservation_consultation_sex);
        reservation_consultation_gradeName= (TextView) findViewById(R.id.reservation_consultation_gradeName);
        reservation_consultation_graphicPrice= (TextView) findViewById(R.id.reservation_consultation_graphicPrice);
        reservation_consultation_phonePrice= (TextView) findViewById(R.id.reservation_consultation_phonePrice);
        reservation_consultation_linePrice= (TextView) findViewById(R.id.reservation_consultation_linePrice);
        guide_consulting= (ImageView) findViewById(R.id.guide_consulting);
        guide_consulting.setOnClickListener(this);
        rb_t = (TextView) findViewById(R.id.rb_t);
        rb_w = (TextView) findViewById(R.id.rb_w);
        rb_x = (TextView) findViewById(R.id.rb_x);
        rb_t.setOnClickListener(this);
        rb_w.setOnClickListener(this);
        rb_x.setOnClickListener(this);
        // 引导图只在第一次进入时显示
        preferences = getSharedPreferences("guidec", MODE_PRIVATE);
        // The "guidec" counter is raised and saved on every visit, so only a stored value of 0
        // (the first visit) shows the guide overlay. Tapping the overlay hides it in onClick.
        int guidec = preferences.getInt("guidec", 0);
        if(guidec==0){
            guide_consulting.setVisibility(View.VISIBLE);
        }else {
            guide_consulting.setVisibility(View.GONE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        guidec=guidec+1;
        editor.putInt("guidec", guidec);
        // commit writes synchronously, so the raised count is stored before the screen continues.
        editor.commit();
        implementedToMonitor();
    }
    //点击的处理事件
    @Override
    public void onClick(View v) {
        // Each mode button gives itself the highlighted background and the other two the plain
        // one, then stores its own label in text. That label later picks the price and order type.
        switch (v.getId()) {
            case R.id.rb_t:
                //咨询方式1的选中
                rb_t.setBackgroundResource(R.drawable.shape_corner_white1);
                rb_w.setBackgroundResource(R.drawable.shape_corner_whiteh);
                rb_x.setBackgroundResource(R.drawable.shape_corner_whiteh);
                text=rb_t.getText().toString();
                Log.e("=========text1====","=========="+"text1"+"---"+text);
                break;
            case R.id.rb_w:
                //咨询方式2的选中
                rb_t.setBackgroundResource(R.drawable.shape_corner_whiteh);
                rb_w.setBackgroundResource(R.drawable.shape_corner_white1);
                rb_x.setBackgroundResource(R.drawable.shape_corner_whiteh);
                text=rb_w.getText().toString();
                Log.e("=========text2====","=========="+"text2"+"---"+text);
                break;

            // The third mode first shows a notice that can only be closed with its confirm button.
            // show() does not block, so the selection below still takes effect at once.
            case R.id.rb_x:
                //弹出对话框
                //创建对话框
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                //设置标题
                builder.setTitle("温馨提醒");
                //设置内容
                builder.setMessage("预约成功后，请至系统消息中查看咨询地址，或者拨打客服电话：021-00000000");
                //设置取消点击外部的位置
                builder.setCancelable(false);
                //添加积极点击功能
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //关闭
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog=builder.create();
                dialog.show();

                //咨询方式3的选中
                rb_t.setBackgroundResource(R.drawable.shape_corner_whiteh);
                rb_w.setBackgroundResource(R.drawable.shape_corner_whiteh);
                rb_x.setBackgroundResource(R.drawable.shape_corner_white1);
                text=rb_x.getText().toString();
                Log.e("=========text3====","=========="+"text3"+"---"+text);
                break;
            case R.id.guide_consulting:
                guide_consulting.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * 点击的处理方法
     */
    private void implementedToMonitor() {

        // Leaving with the back arrow just finishes this activity; no state is saved.
        reservation_consultation_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checks run in order: a mode must be chosen, the user must be logged in (otherwise
        // LoginActivity opens), and the profile must be loaded. Only then does the matching mode
        // branch build the intent for ForTheTimeActivity.
        for_the_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("=========text3====","=========="+"text3"+"---"+text);
                if (text == null) {
                    WinToast.toast(ReservationConsultationActivity.this, "请选择咨询方式");
                }else {
                    if(!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN","").equals("true")){
                        startActivity(new Intent(ReservationConsultationActivity.this, LoginActivity.class));
                    }
                    else if (isFree == null || usersInfo == null) {
                        WinToast.toast(ReservationConsultationActivity.this, "咨询师信息未加载，请稍后重试");
                    }
                    else if (text.equals(voice)) {
                        Intent intent = new Intent(ReservationConsultationActivity.this, ForTheTimeActivity.class);
                        intent.putExtra("text", text);
                        intent.putExtra("isEap", isEap);
                        if(isFree.equals("true")){
                            intent.putExtra("price","0.00");
                        }else {
                            intent.putExtra("price", usersInfo.getGraphicPrice());
                        }
                        intent.putExtra("k","0");
                        intent.putExtra("orderType","0");
                        intent.putExtra("id", usersInfo.getId());
                        startActivity(intent);
                    } else if (text.equals(voip)) {
                        Intent intent = new Intent(ReservationConsultationActivity.this, ForTheTimeActivity.class);
                        intent.putExtra("text", text);
                        intent.putExtra("isEap", isEap);
                        if(isFree.equals("true")){
                            intent.putExtra("price","0.00");
                        }else{
                            intent.putExtra("price", usersInfo.getPhonePrice());
                        }
                        intent.putExtra("k","0");
                        intent.putExtra("orderType","1");
                        intent.putExtra("id", usersInfo.getId());
                        startActivity(intent);
                    } else if (text.equals(offline_booking)) {
                        Intent intent = new Intent(ReservationConsultationActivity.this, ForTheTimeActivity.class);
                        intent.putExtra("text", text);
                        intent.putExtra("isEap", isEap);
                        if(isFree.equals("true")){
                            intent.putExtra("price","0.00");
                        }else{
                            intent.putExtra("price", usersInfo.getLinePrice());
                        }
                        intent.putExtra("k","1");
                        intent.putExtra("orderType","2");
                        intent.putExtra("id", usersInfo.getId());
                        startActivity(intent);
                    }
                }

            }

        });



    }
    /**
     * 获取网络数据
     */
    public void getData() {
        // With no network it only shows a toast: no tabs are added, no fragment is shown and the
        // profile is never requested, so usersInfo stays null.
        Log.e("=========ID====","=========="+"cid"+"---"+cid);
        boolean avilable = ActivityUtil.isNetWorkAvailable(this);
        if (!avilable) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // Today's date is formatted as yyyy-MM-dd and passed to getWeek, which parses it back
            // to find the weekday.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String time = sdf.format(new Date());
            String week = getWeek(time);

            // Builds seven weekday labels that start with today and wrap around the week. For
            // example, if today is Wednesday the list runs Wednesday, Thursday, …, Tuesday. If
            // getWeek returned an empty string, no branch matches and no tabs are added.
            List<String> titles = new ArrayList<String>();
            if(week.equals("星期六")){
                titles.add("星期六");
                titles.add("星期日");
                titles.add("星期一");
                titles.add("星期二");
                titles.add("星期三");
                titles.add("星期四");
                titles.add("星期五");
            }else if(week.equals("星期日")){
                titles.add("星期日");
                titles.add("星期一");
                titles.add("星期二");
                titles.add("星期三");
                titles.add("星期四");
                titles.add("星期五");
                titles.add("星期六");
            }else if(week.equals("星期一")){
                titles.add("星期一");
                titles.add("星期二");
                titles.add("星期三");
                titles.add("星期四");
                titles.add("星期五");
                titles.add("星期六");
                titles.add("星期日");
            }else if(week.equals("星期二")){

                titles.add("星期二");
                titles.add("星期三");
                titles.add("星期四");
                titles.add("星期五");
                titles.add("星期六");
                titles.add("星期日");
                titles.add("星期一");
            }else if(week.equals("星期三")){

                titles.add("星期三");
                titles.add("星期四");
                titles.add("星期五");
                titles.add("星期六");
                titles.add("星期日");
                titles.add("星期一");
                titles.add("星期二");
            }else if(week.equals("星期四")){
                titles.add("星期四");
                titles.add("星期五");
                titles.add("星期六");
                titles.add("星期日");
                titles.add("星期一");
                titles.add("星期二");
                titles.add("星期三");
            }else if(week.equals("星期五")){
                titles.add("星期五");
                titles.add("星期六");
                titles.add("星期日");
                titles.add("星期一");
                titles.add("星期二");
                titles.add("星期三");
                titles.add("星期四");
            }

            for (int i = 0; i < titles.size(); i++){
                mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
            }
            // Shows today's slot table (position 0) right away, whatever tab-selection events the
            // added tabs cause.
            TableFragment meFragment = new TableFragment(0,cid,1);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl,meFragment).commit();

            RequestQueue mQueue = VollyUtil.getQueue(this);
            // Loads the counsellor profile by GET on url plus cid. The error listener does
            // nothing, so on failure the header stays empty and the booking paths keep showing the
            // "not loaded" toast.
            StringRequest stringRequest = new StringRequest(url+cid,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("=========s====","=========="+"s"+"---"+s);
                            zGetData(s);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            mQueue.add(stringRequest);

        }

    }

    /**
     * Parses the profile reply. Only success "true" with a non-empty "result" object fills
     * usersInfo and isFree and updates the header; any other success value shows the server's
     * "msg" in a toast. A JSONException is only printed, which leaves the earlier state unchanged.
     */
    private void zGetData(String s) {
        Log.i("====","===="+s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            String string = jsonObject.getString("success");
            if (string.equals("true")) {
                JSONObject object1 = jsonObject.optJSONObject("result");
                if (object1.length() != 0) {
                    usersInfo=new UsersInfo();
                    // org.json's getString turns a JSON null into the text "null", which is why
                    // the fields below are compared with "null" rather than checked for null.
                    usersInfo.setId(object1.getString("id"));
                    usersInfo.setFace(object1.getString("face"));
                    usersInfo.setNickName(object1.getString("nickName"));
                    usersInfo.setSex(object1.getString("sex"));
                    usersInfo.setGradeName(object1.getString("gradeName"));
                    usersInfo.setGraphicPrice(object1.getString("graphicPrice"));
                    usersInfo.setPhonePrice(object1.getString("phonePrice"));
                    usersInfo.setLinePrice(object1.getString("linePrice"));
                    usersInfo.setIsFree(object1.getString("isFree"));
                    isFree = usersInfo.getIsFree();
                    // An empty face URL shows the default head image; any other value is loaded
                    // asynchronously by ImageLoader into the round image view.
                    if (usersInfo.getFace() == null || usersInfo.getFace().equals("")) {
                        reservation_consultation_face.setImageResource(R.mipmap.default_head);
                    } else {
                        String imageUrl = usersInfo.getFace();
                        ImageLoader.getInstance().displayImage(imageUrl, reservation_consultation_face);
                    }
                    if(usersInfo.getNickName().equals("null")){
                        reservation_consultation_nickName.setText("");
                    }else{
                        reservation_consultation_nickName.setText(usersInfo.getNickName());
                    }
                    // Sex "1" shows the male icon and "2" the female icon; any other value hides
                    // the icon.
                    if (usersInfo.getSex().equals("1")) {
                        reservation_consultation_sex.setImageResource(R.mipmap.icon_male);
                    } else if(usersInfo.getSex().equals("2")){
                        reservation_consultation_sex.setImageResource(R.mipmap.icon_female);
                    }else{
                        reservation_consultation_sex.setVisibility(View.GONE);
                    }
                    if(usersInfo.getGradeName().equals("null")){
                        reservation_consultation_gradeName.setText("");
                    }else{
                        reservation_consultation_gradeName.setText(usersInfo.getGradeName());
                    }
                    // When the counsellor is not free, each price shows as "¥" + value + " 元/小时",
                    // with "null" shown as 0.00; for example a graphicPrice of "50" becomes "¥50
                    // 元/小时". For a free counsellor all three show 0.00 whatever the server sent.
                    if (isFree.equals("false")) {
                        if(usersInfo.getGraphicPrice().equals("null")){
                            reservation_consultation_graphicPrice.setText("¥0.00 元/小时");
                        }else {
                            reservation_consultation_graphicPrice.setText("¥" + usersInfo.getGraphicPrice() + " 元/小时");
                        }
                        if(usersInfo.getPhonePrice().equals("null")){
                            reservation_consultation_phonePrice.setText("¥0.00 元/小时");
                        }else {
                            reservation_consultation_phonePrice.setText("¥" + usersInfo.getPhonePrice() + " 元/小时");
                        }
                        if(usersInfo.getLinePrice().equals("null")){
                            reservation_consultation_linePrice.setText("¥0.00 元/小时");
                        }else {
                            reservation_consultation_linePrice.setText("¥" + usersInfo.getLinePrice() + " 元/小时");
                        }
                    } else {
                        if(usersInfo.getGraphicPrice().equals("null")){
                            reservation_consultation_graphicPrice.setText("¥0.00 元/小时");
                        }else {
                            reservation_consultation_graphicPrice.setText("¥0.00 元/小时");
                        }
                        if(usersInfo.getPhonePrice().equals("null")){
                            reservation_consultation_phonePrice.setText("¥0.00 元/小时");
                        }else {
                            reservation_consultation_phonePrice.setText("¥0.00 元/小时");
                        }
                        if(usersInfo.getLinePrice().equals("null")){
                            reservation_consultation_linePrice.setText("¥0.00 元/小时");
                        }else {
                            reservation_consultation_linePrice.setText("¥0.00 元/小时");
                        }
                    }
                }
            } else {
                String msg = jsonObject.getString("msg");
                WinToast.toast(this, "" + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     *  根据传入的时间判断周几
     * @param pTime
     * @return
     */
    private String getWeek(String pTime) {

        String Week = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "星期日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "星期一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "星期二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "星期三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "星期四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "星期五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "星期六";
        }
        return Week;
    }

    @Override
    public void process(String selected) {
        to_make_an_appointment_immediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("",""+selected);

                String content=selected;

                // The pattern "[|]" splits on a literal pipe. The value must look like "<slot
                // JSON>|<date text>", so temp[0] is the slot array text and temp[1] the date.
                String[] temp = content.split("[|]");

                String timeJson=temp[0];
                String dateText=temp[1];
                // "[]" means no slot is selected and "null" means the chosen slots are not
                // consecutive; both only show a toast, and no order is started.
                if(timeJson.equals("[]")){
                    WinToast.toast(ReservationConsultationActivity.this,"你选择的时间为空");
                }else if (timeJson.equals("null")){
                    WinToast.toast(ReservationConsultationActivity.this,"你选择的时间不是连续的");
                }else {
                    // timeJson 为所选时间段的 json 数组，取首尾得到开始和结束时间
                    Log.i("","时间:"+timeJson+"日期:"+dateText);

                    try {
                        JSONArray jsonArray = new JSONArray(timeJson);
                        JSONObject jb=(JSONObject)jsonArray.get(0);
                        JSONObject jb2=(JSONObject)jsonArray.get(jsonArray.length()-1);
                        // The first slot's beginTime and the last slot's endTime bound the
                        // booking. Each value is cut to its first 16 characters, so both must be
                        // at least that long.
                        beginTime= jb.getString("beginTime").substring(0,16);
                        endTime= jb2.getString("endTime").substring(0,16);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The order itself is launched by isHandler case 1, which repeats the mode,
                    // login and profile checks before opening the confirmation screen.
                    Message message=Message.obtain();
                    message.what=1;
                    isHandler.sendMessage(message);

                }

            }
        });
    }

    private Handler isHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 0 handles the EAP-membership reply: if isEapUserConsult is "true", the user
            // must either go to EAPDetailsActivity or keep the paid booking, since the dialog
            // cannot be dismissed by tapping outside. A non-"true" success shows the server's msg
            // in a toast.
            switch (msg.what) {
                case 0:
                    String s = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String success = jsonObject.getString("success");
                        if (success.equals("true")) {
                            JSONObject datatestUser = jsonObject.getJSONObject("result");
                            String isEapUserConsult = datatestUser.getString("isEapUserConsult");
                            if (isEapUserConsult.equals("true")) {
                                //弹出对话框
                                //创建对话框
                                AlertDialog.Builder builder=new AlertDialog.Builder(ReservationConsultationActivity.this);
                                //设置内容
                                builder.setMessage("该咨询师是您所在企业采购的EAP服务咨询师，您可以前往EAP中心向其预约免费服务，或继续在此付费咨询。");
                                //设置取消点击外部的位置
                                builder.setCancelable(false);
                                //添加积极点击功能
                                builder.setPositiveButton("前往EAP中心", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //关闭
                                        startActivity(new Intent(ReservationConsultationActivity.this, EAPDetailsActivity.class));
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("付费咨询", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //关闭
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog dialog=builder.create();
                                dialog.show();
                            }
                        } else {
                            String msg2 = jsonObject.getString("msg");
                            WinToast.toast(ReservationConsultationActivity.this, msg2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Uses the same checks and mode mapping as the for_the_time listener but opens
                // ConfirmAnAppointmentActivity and adds beginTime and endTime. finish() then
                // removes this screen from the back stack after a booking starts.
                case 1://发起订单
                    if (text == null) {
                        WinToast.toast(ReservationConsultationActivity.this, "请选择咨询方式");
                    } else {
                        if(!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")){
                            startActivity(new Intent(ReservationConsultationActivity.this, LoginActivity.class));
                        }else{
                            if (isFree == null || usersInfo == null) {
                                WinToast.toast(ReservationConsultationActivity.this, "咨询师信息未加载，请稍后重试");
                            } else if (text.equals(voice)) {
                                Intent intent = new Intent(ReservationConsultationActivity.this, ConfirmAnAppointmentActivity.class);
                                intent.putExtra("text", text);
                                intent.putExtra("isEap", isEap);
                                if(isFree.equals("true")){
                                    intent.putExtra("price","0.00");
                                }else {
                                    intent.putExtra("price", usersInfo.getGraphicPrice());
                                }
                                intent.putExtra("k","0");
                                intent.putExtra("orderType","0");
                                intent.putExtra("id", usersInfo.getId());
                                intent.putExtra("beginTime", beginTime);
                                intent.putExtra("endTime", endTime);
                                startActivity(intent);
                                finish();
                            } else if (text.equals(voip)) {
                                Intent intent = new Intent(ReservationConsultationActivity.this, ConfirmAnAppointmentActivity.class);
                                intent.putExtra("text", text);
                                intent.putExtra("isEap", isEap);
                                if(isFree.equals("true")){
                                    intent.putExtra("price","0.00");
                                }else{
                                    intent.putExtra("price", usersInfo.getPhonePrice());
                                }
                                intent.putExtra("k","0");
                                intent.putExtra("orderType","1");
                                intent.putExtra("id", usersInfo.getId());
                                intent.putExtra("beginTime", beginTime);
                                intent.putExtra("endTime", endTime);
                                startActivity(intent);
                                finish();
                            } else if (text.equals(offline_booking)) {
                                Intent intent = new Intent(ReservationConsultationActivity.this, ConfirmAnAppointmentActivity.class);
                                intent.putExtra("text", text);
                                intent.putExtra("isEap", isEap);
                                if(isFree.equals("true")){
                                    intent.putExtra("price","0.00");
                                }else{
                                    intent.putExtra("price", usersInfo.getLinePrice());
                                }
                                intent.putExtra("k","1");
                                intent.putExtra("orderType","2");
                                intent.putExtra("id", usersInfo.getId());
                                intent.putExtra("beginTime", beginTime);
                                intent.putExtra("endTime", endTime);
                                startActivity(intent);
                                finish();
                            }
                        }

                    }
                    break;
            }
        }
    };
}
