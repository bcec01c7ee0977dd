/*
 * Collects a newly registered user's profile (avatar, nickname, city, gender, birth date with
 * derived age, introduction) and posts it to the server. onCreate fetches the city list, and
 * mHandlers turns it into parallel province and city lists for a two-level picker. The picker, the
 * gender sheet, the date dialog and the avatar screen each set both a label on screen and a
 * backing field (cityPre, sex, years, face). The confirm button validates the visible labels and
 * then sends the backing fields; on success it opens NavbarActivity. Both requests share
 * mHandlers, which tells the replies apart by REQUEST_GET_CITY and SUBMIT_INFORMATION.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.administrator.community.Bean.CityInfo;
import com.example.administrator.community.Utils.ImageViewUtils;
import com.example.administrator.community.Utils.MyOptionsPopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.MyAlertDialog;
import io.rong.app.ui.widget.UIActionSheetDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestNormalMore;
import io.rong.app.utils.RequestTokenMore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberAddActivity extends Activity implements View.OnClickListener {
    private LinearLayout top_back;
    private TextView top_title;
    private LoadingDialog mDialog;

    /**
     * These codes are passed as the last argument of each request, and mHandlers switches on them.
     */
    private final int REQUEST_GET_CITY = 0;     // 获取城市信息的标识
    private final int SELECT_HEAD = 1;          // 选择头像的标识
    private final int SUBMIT_INFORMATION = 2;   // 提交个人信息的标识

    private String userName = "";               // 用户账号
    private String userId = "";
    private RelativeLayout mRlHeadPortrait;
    private CircleImageView mProfileImage;
    private TextView mTvAccountNumber;
    private EditText mEtNickname;
    private TextView mTvAddress;
    private TextView mTvGender;
    private TextView mTvDataOfBirth;
    private TextView mTvAge;
    private EditText mEtPersonalIntroduction;
    private Button mBtnDetermine;

    private String url = "/api/System/GetCityList";
    private String postUrl = "/api/Users/CompleteUserInfo";

    /**
     * province holds the top-level names. city and cityList are indexed by parentId - 1 and hold,
     * for each province, the names shown in the picker and the matching CityInfo objects. They are
     * kept in step so that one pair of picker indexes reads both.
     */
    private ArrayList<String> province = new ArrayList<>();
    private ArrayList<ArrayList<String>> city = new ArrayList<>();
    private ArrayList<ArrayList<CityInfo>> cityList = new ArrayList<>();

    private MyOptionsPopupWindow opWindowCity;
    /**
     * Id of the chosen city as text, sent as cityId; it stays empty until the picker reports a
     * choice.
     */
    private String cityPre = "";
    private String face = "";
    /**
     * Server codes: "1" male, "2" female, "0" undisclosed.
     */
    private String sex = "0";   // 性别
    private String years = "0"; //  年龄
    /**
     * face is the latest value returned by the avatar screen and faceString is the one last shown,
     * so the image reloads only when they differ.
     */
    private String faceString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_add);

        // The account name is only displayed; the uid sent on submit comes from shared
        // preferences, not from these extras.
        userName = getIntent().getStringExtra("userName");
        userId = getIntent().getStringExtra("userId");

        initView();
        initEvent();
        initData();
    }

    private void initView() {
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("完善个人信息");

        mRlHeadPortrait = (RelativeLayout) findViewById(R.id.rl_head_portrait);
        mProfileImage = (CircleImageView) findViewById(R.id.profile_image);
        mTvAccountNumber = (TextView) findViewById(R.id.tv_account_number);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvDataOfBirth = (TextView) findViewById(R.id.tv_data_of_birth);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mEtPersonalIntroduction = (EditText) findViewById(R.id.et_personal_introduction);
        mBtnDetermine = (Button) findViewById(R.id.btn_determine);

        mTvAccountNumber.setText(userName);
    }

    private void initEvent() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //  点击性别区域出现的弹出窗
        mTvGender.setOnClickListener(this);
        // 点击出生年月区域出现的弹出窗
        mTvDataOfBirth.setOnClickListener(this);
        mRlHeadPortrait.setOnClickListener(this);   //点击头像区域
        mTvAddress.setOnClickListener(this);        //点击所在地区域
        mBtnDetermine.setOnClickListener(this);     //点击确定按钮
    }

    /**
     * The picker data comes only from this one request. Until its reply is parsed, province and
     * city are empty and the address picker has nothing to offer.
     */
    private void initData(){
        mDialog = new LoadingDialog(MemberAddActivity.this);
        mDialog.show();

        RequestNormalMore requestNormal = new RequestNormalMore(mHandlers);
        requestNormal.getResult(url, MemberAddActivity.this, mDialog, REQUEST_GET_CITY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_determine:    // 确定按钮
                // isExistence shows a toast for the first missing field and returns false, so
                // nothing is sent.
                if(isExistence()){
                    mDialog = new LoadingDialog(MemberAddActivity.this);
                    mDialog.show();

                    Map<String, String> map = new HashMap<String, String>();
                    // An empty uid is sent when no "USERID" is stored.
                    map.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                    map.put("face", face);
                    map.put("nickName", mEtNickname.getText().toString());
                    map.put("cityId", cityPre);
                    map.put("sex", sex);
                    // The birth date is sent as the yyyy-MM-dd text shown on screen, and age as
                    // the whole years computed when the date was picked.
                    map.put("birthDate", mTvDataOfBirth.getText().toString());
                    map.put("age", years);
                    map.put("summary", mEtPersonalIntroduction.getText().toString());
                    RequestTokenMore postMore = new RequestTokenMore(mHandlers);
                    postMore.postResult(postUrl,MemberAddActivity.this,mDialog,map, SUBMIT_INFORMATION);
                }
                break;
            case R.id.rl_head_portrait: // 点击头像
                Intent intent = new Intent();
                intent.setClass(MemberAddActivity.this, HeadPortraitActivity.class);
                intent.putExtra("face", faceString);
                // The chosen avatar comes back through onActivityResult, which reads the "face"
                // extra.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_address:    // 点击所在地
                // A new popup is built on every tap from the current province and city lists.
                opWindowCity = new MyOptionsPopupWindow(MemberAddActivity.this);
                opWindowCity.setPicker(province, city, true);
                opWindowCity.showAtLocation(mTvAddress, Gravity.BOTTOM, 0, 0);

                // 监听确定选择按钮
                opWindowCity.setOnoptionsSelectListener(new MyOptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // options1 indexes the province and option2 the city within it; options3
                        // is ignored, which makes this a two-level choice. The same pair indexes
                        // cityList, so cityList must stay parallel with city.
                        int id = cityList.get(options1).get(option2).getId();

                        String cityName = cityList.get(options1).get(option2).getName();

                        cityPre = id+"";
                        mTvAddress.setText(cityName);
                    }
                });
                break;
            case R.id.tv_gender:    // 点击性别弹出窗
                UIActionSheetDialog();
                break;
            case R.id.tv_data_of_birth: // 点击出生年月
                showDateDialog(mTvDataOfBirth);
                break;
        }
    }

    /**
     * Checks the visible labels in screen order and stops at the first empty one, so each tap
     * shows at most one toast. The avatar is not checked, so an empty face value can be sent.
     */
    private boolean isExistence(){
        boolean b = false;

        if(TextUtils.isEmpty(mEtNickname.getText().toString())){
            WinToast.toast(MemberAddActivity.this, "请填写昵称!");
        }else if(TextUtils.isEmpty(mTvAddress.getText().toString())){
            WinToast.toast(MemberAddActivity.this, "请选择所在地!");
        }else if(TextUtils.isEmpty(mTvGender.getText().toString())){
            WinToast.toast(MemberAddActivity.this, "请选择性别!");
        }else if(TextUtils.isEmpty(mTvDataOfBirth.getText().toString())){
            WinToast.toast(MemberAddActivity.this, "请选择出生年月!");
        }else if(TextUtils.isEmpty(mEtPersonalIntroduction.getText().toString())){
            WinToast.toast(MemberAddActivity.this, "请填写个人介绍!");
        }else {
            b = true;
        }

        return b;
    }

    // 选择性别弹出窗
    private void  UIActionSheetDialog() {
        final UIActionSheetDialog sheetDialog = new UIActionSheetDialog(this);
        sheetDialog.setTitle("选择性别");
        sheetDialog.addSheetItem("男", Color.BLACK);
        sheetDialog.addSheetItem("女", Color.BLACK);
        sheetDialog.addSheetItem("保密", Color.BLACK);
        sheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
            @Override
            public void onClick(int which) {
                // Items are numbered from 1 in the order they were added. The label and the code
                // are set together, so the text that isExistence checks matches the value that is
                // sent.
                switch (which) {
                    case 1:
                        mTvGender.setText("男") ;
                        sex = "1";
                        break;
                    case 2:
                        mTvGender.setText("女");
                        sex = "2";
                        break;
                    case 3:
                        mTvGender.setText("保密");
                        sex = "0";
                        break;
                }

            }
        });
        sheetDialog.show();
    }

    // 选择出生年月弹出窗
    private void showDateDialog(final TextView tv) {
        RelativeLayout dateTimeLayout = (RelativeLayout) LayoutInflater.from(MemberAddActivity.this).
                inflate(R.layout.time_picker, null);
        final DatePicker datePicker = (DatePicker)dateTimeLayout.findViewById(R.id.DatePicker);
        TimePicker timePicker = (TimePicker)dateTimeLayout.findViewById(R.id.TimePicker);

        // Today's date is formatted once, when the dialog opens, and is used as the reference for
        // the age.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String currentTime = sdf.format(new Date());

        datePicker.setSpinnersShown(true);
        timePicker.setVisibility(View.GONE);
        MyAlertDialog dia = new MyAlertDialog(MemberAddActivity.this);
        dia.setTitle("选择日期");
        dia.setView(dateTimeLayout);
        dia.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        long year;
                        Calendar cal = Calendar.getInstance();
                        // DatePicker months are zero-based, as Calendar.set expects, so they pass
                        // straight through.
                        cal.set(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Formatting with a date-only pattern and parsing again drops the time of
                        // day that Calendar.getInstance carried, so both dates fall at midnight.
                        String selectTime = sdf.format(cal.getTime());

                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date selectDate = sdf1.parse(selectTime);
                            Date currentDate = sdf2.parse(currentTime);
                            // Whole days divided by 365 with integer division, ignoring leap days:
                            // 7300 days gives 20 and 7299 gives 19. A date after today gives zero
                            // or a negative number, because Java division truncates toward zero.
                            year = ((currentDate.getTime()) - selectDate.getTime()) / (24 * 60 * 60 * 1000) / 365;

                            tv.setText(selectTime) ;
                            mTvAge.setText(year + "岁");

                            years = year + "";
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                });
        dia.show();
    }

    private Handler mHandlers = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // The reply is a flat list of areas. A parentId of 0 makes a province; any other
                // value makes a city filed under list index parentId - 1. This assumes province
                // ids run 1, 2, 3 and so on, in the same order as their names are added to
                // province.
                case REQUEST_GET_CITY:
                    String result = (String) msg.obj;

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        boolean flag = jsonObject.getBoolean("success");

                        // The result array is read before success is checked, so a failure reply
                        // without one throws here and its msg is only logged, not shown.
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        if(flag){

                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsObject = jsonArray.getJSONObject(i);
                                CityInfo cityInfo = new CityInfo();
                                // 开始解析
                                cityInfo.setId(jsObject.getInt("id"));
                                cityInfo.setName(jsObject.getString("name"));
                                cityInfo.setParentId(jsObject.getInt("parentId"));
                                cityInfo.setSequence(jsObject.getInt("sequence"));

                                if(cityInfo.getParentId() == 0){
                                    province.add(cityInfo.getName());
                                }else{
                                    try {
                                        // city.get(s).get(0) throws IndexOutOfBoundsException when
                                        // no slot exists yet for this parent, and the catch below
                                        // then creates the slot.
                                        int s = cityInfo.getParentId()-1;
                                        String na = city.get(s).get(0);
                                        // An empty first entry marks a placeholder slot, so this
                                        // city starts a fresh list instead of joining that slot.
                                        if(TextUtils.isEmpty(na)){
                                            ArrayList<String> listS = new ArrayList<String>();
                                            ArrayList<CityInfo> listS2 = new ArrayList<CityInfo>();
                                            ArrayList<String> listS3 = new ArrayList<String>();
                                            listS3.add(0, "");
                                            listS.add(cityInfo.getName());
                                            listS2.add(cityInfo);

                                            // Worked case: with city empty and parentId 3, cSize
                                            // is 0 and dSize is 2. The loop fills slots 0 to 2
                                            // with placeholders, then set replaces slot 2 with the
                                            // real lists. A later city with parentId 1 finds "" in
                                            // slot 0 and takes this branch without padding.
                                            int cSize = city.size();
                                            int dSize = cityInfo.getParentId()-1;
                                            if(dSize >= cSize){
                                                for(int j = cSize; j<= dSize;j++){
                                                    city.add(j, listS3);
                                                    cityList.add(j, listS2);
                                                }
                                            }
                                            city.set(dSize, listS);
                                            cityList.set(dSize, listS2);
                                        }else{
                                            // The slot already holds real cities, so the city is
                                            // appended to both lists at the same index.
                                            city.get(cityInfo.getParentId()-1).add(cityInfo.getName());
                                            cityList.get(cityInfo.getParentId()-1).add(cityInfo);
                                        }
                                    }catch (Exception e) {

                                        // Same slot creation as the placeholder branch above,
                                        // reached when the slot does not exist yet.
                                        ArrayList<String> listS = new ArrayList<String>();
                                        ArrayList<CityInfo> listS2 = new ArrayList<CityInfo>();
                                        ArrayList<String> listS3 = new ArrayList<String>();
                                        listS3.add(0, "");
                                        listS.add(cityInfo.getName());
                                        listS2.add(cityInfo);

                                        int cSize = city.size();
                                        int dSize = cityInfo.getParentId()-1;
                                        if(dSize >= cSize){
                                            for(int j = cSize; j<= dSize;j++){
                                                city.add(j, listS3);
                                                cityList.add(j, listS2);
                                            }
                                        }
                                        city.set(dSize, listS);
                                        cityList.set(dSize, listS2);
                                    }
                                }

                            }



                        }else {
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(MemberAddActivity.this, mg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case SUBMIT_INFORMATION:
                    String json1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json1);
                        // On success NavbarActivity is started. This activity is not finished, so
                        // it stays on the back stack.
                        if (jsonObject.getString("success").equals("true")) {
                            WinToast.toast(MemberAddActivity.this, "信息提交成功！");

                            Intent intent = new Intent(MemberAddActivity.this, NavbarActivity.class);
                            startActivity(intent);

                        } else {
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(MemberAddActivity.this, mg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This checks only the result code, not the request code. Any successful child result is
        // read as an avatar choice.
        switch (resultCode){
            case RESULT_OK:    // 成功
                face = data.getStringExtra("face");
                // Only a changed avatar is redrawn and remembered. faceString is also the value
                // passed to the avatar screen the next time it opens.
                if(!face.equals(faceString)){
                    faceString = face;
                    ImageViewUtils.displayImageFace(face, mProfileImage);
                }
                break;
        }
    }
}
