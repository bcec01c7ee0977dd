/*
 * Loads the signed-in user's profile from the server, lets the user change it through text fields
 * and bottom popup pickers, and posts the whole form back. onCreate builds the popups, binds the
 * views, starts two requests (profile with code 1, city list with code 2) and then wires the click
 * and picker listeners. Every server reply returns through mHandler, which switches on the code to
 * fill views, id fields and the address lists, or to finish after a save (code 3). Each picker
 * keeps its chosen row index as a string id next to the label it shows, and the save click sends
 * those ids with the text fields. The avatar and phone binding are handled by other activities
 * whose results arrive in onActivityResult.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.CityInfo;
import com.example.administrator.community.Utils.CheckPhone;
import com.example.administrator.community.Utils.ImageViewUtils;
import com.example.administrator.community.Utils.OptionsPopupWindow;
import com.example.administrator.community.Utils.TimePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;
import io.rong.app.utils.RequestTokenMore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改资料界面
 */
public class ModifyDataActivity extends Activity implements View.OnClickListener{
    private LinearLayout mLlReturn;//返回
    private TextView mTvDetermine;//确定
    private RelativeLayout mRlHeadPortrait;//头像
    private CircleImageView mProfileImage;//头像
    private TextView mTvAccountNumber;//账号
    private EditText mEtNickname;//昵称
    private EditText mEdElectronicMail;//电子邮件
    private EditText mEdPersonalizedSignature;//个性签名
    private EditText mEdRealName;//真实姓名
    private LinearLayout mLlGender;//性别
    private TextView mTvGender;//性别
    private LinearLayout mLlDataOfBirth;//出生日期
    private TextView mTvDataOfBirth;//出生日期
    private TextView mTvAge;//年龄
    private LinearLayout mLlAddress;//地址
    private TextView mTvAddress;//地址
    private LinearLayout mLlMaritalStatus;//婚姻状况
    private TextView mTvMaritalStatus;//婚姻状况
    private TextView mTvConstellation;//星座
    private LinearLayout mLlBloodType;//血型
    private TextView mTvBloodType;//血型
    private LinearLayout mLlEducation;//学历
    private TextView mTvEducation;//学历
    private LinearLayout mLlOccupation;//职业
    private TextView mTvOccupation;//职业
    private LinearLayout mLlAnnualIncome;//年收入
    private TextView mTvAnnualIncome;//年收入
    private EditText mEtPersonalIntroduction;//个人简介
    private Button mBtnDetermine;
    /**
     * Path for the save request, posted with the form map in the tv_determine branch of onClick;
     * its reply is handled as code 3.
     */
    private String postUrl = "/api/Users/UpdateUserInfo";
    /**
     * Shown by getData and passed to both startup requests; the save branch replaces it with a
     * fresh dialog before posting.
     */
    private LoadingDialog mDialog;

    //当前头像路径：初始为服务器返回的头像路径，选择新头像后更新为新的头像路径
    private String faceString;
    /**
     * The avatar path sent as "face" when saving: the loaded one, or the new one returned by
     * HeadPortraitActivity.
     */
    private String face;//头像
    /**
     * User id read from the profile reply; it is sent as "uid" on save and handed to
     * BoundPhoneActivity, so both get null until case 1 has run.
     */
    private String id;
    private OptionsPopupWindow opWindowSex;//性别选择器
    private TimePopupWindow pwTime;//选择年月日时间
    private OptionsPopupWindow opWindowCity;//地址选择器
    private OptionsPopupWindow opWindowMarriage;//婚姻状况选择器
    private OptionsPopupWindow opWindowBlood;//血型选择器
    private OptionsPopupWindow opWindowEducation;//学历选择器
    private OptionsPopupWindow opWindowOccupation;//职业选择器
    private OptionsPopupWindow opWindowAnnualIncome;//年收入选择器
    /**
     * Starts as the server's "cityid" text and is replaced by the picked city's CityInfo id; sent
     * as "cityId".
     */
    private String cityid;//城市所在id
    /**
     * These ids are list indices kept as strings: case 1 fills them from the server ints and each
     * picker listener overwrites them with its row index, so the label shown and the id saved
     * always refer to the same position in the matching static list.
     */
    private String genderId;//性别id
    private String marriageId;//婚姻id
    /**
     * Static so that the static star() can set it; it is shared by every instance of this
     * activity, and whichever of a profile load or a star() call runs last decides what the save
     * sends.
     */
    private static String constellationId;//星座id
    private String bloodId;//血型id
    private String educationId;//学历id
    private String occupationId;//职业id
    private String annualIncomeId;//年收入id

    /**
     * Province names in reply order, built by case 2 from items whose parentId is 0; the first
     * column of the address picker.
     */
    private ArrayList<String> province = new ArrayList<>();
    /**
     * Second column of the address picker: entry i holds the names of cities whose parentId is i +
     * 1, with a one-empty-string placeholder list in slots no city has reached yet.
     */
    private ArrayList<ArrayList<String>> city = new ArrayList<>();
    /**
     * Kept in step with city but holding the CityInfo objects, so a picked (province, city) pair
     * can be turned back into a city id.
     */
    private ArrayList<ArrayList<CityInfo>> cityList = new ArrayList<>();
    //选择性别
    public static ArrayList<String> genderList = new ArrayList<>(Arrays.asList("保密", "男", "女"));
    //婚姻状况
    public static ArrayList<String> marriageList = new ArrayList<>(Arrays.asList("保密", "已婚", "未婚", "离异", "单身", "恋爱中"));
    //星座
    public static ArrayList<String> constellationList = new ArrayList<>(Arrays.asList("未选择","白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天平座","天蝎座","射手座","摩羯座","水瓶座","双鱼座"));
    //血型
    public static ArrayList<String> bloodList = new ArrayList<>(Arrays.asList("未选择","A型","B型","O型","AB型"));
    //学历
    public static ArrayList<String> educationList = new ArrayList<>(Arrays.asList("未选择","初中及以下","高中","中技","中专","大专","本科","硕士","MBA","博士"));
    //职业
    public static ArrayList<String> professionList = new ArrayList<>(Arrays.asList("未选择","计算机","销售","会计","生产","生物","广告","建筑","人事","咨询","服务业","公务员"));
    //年收入
    public static ArrayList<String> annualIncomeList = new ArrayList<>(Arrays.asList("未选择","五万以下","五至八万","八至十二万","十二万至十五万","十五万以上"));
    //选择头像
    public static final int SELECT_HEAD = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_data);
        mDialog = new LoadingDialog(ModifyDataActivity.this);
        // One popup per field, so the listener set on each in getChoice updates only its own label
        // and id.
        opWindowSex = new OptionsPopupWindow(this);
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        opWindowCity = new OptionsPopupWindow(this);
        opWindowMarriage = new OptionsPopupWindow(this);
        opWindowBlood = new OptionsPopupWindow(this);
        opWindowEducation = new OptionsPopupWindow(this);
        opWindowOccupation = new OptionsPopupWindow(this);
        opWindowAnnualIncome = new OptionsPopupWindow(this);
        // initView has to run before the requests are started, because the replies are written
        // straight into the views it looks up.
        initView();
        // The replies come back through mHandler; the picker listeners registered below only read
        // the loaded data once a picker is used.
        getData();
        getDate();
        initListener();
        getChoice();
    }

    /**
     * Only looks up views; all listeners are attached later in initListener.
     */
    private void initView() {
        mLlReturn = (LinearLayout) findViewById(R.id.ll_return);
        mTvDetermine = (TextView) findViewById(R.id.tv_determine);
        mRlHeadPortrait = (RelativeLayout) findViewById(R.id.rl_head_portrait);
        mProfileImage = (CircleImageView) findViewById(R.id.profile_image);
        mTvAccountNumber = (TextView) findViewById(R.id.tv_account_number);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mEdElectronicMail = (EditText) findViewById(R.id.ed_electronic_mail);
        mEdPersonalizedSignature = (EditText) findViewById(R.id.ed_personalized_signature);
        mEdRealName = (EditText) findViewById(R.id.ed_real_name);
        mLlGender = (LinearLayout) findViewById(R.id.ll_gender);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mLlDataOfBirth = (LinearLayout) findViewById(R.id.ll_data_of_birth);
        mTvDataOfBirth = (TextView) findViewById(R.id.tv_data_of_birth);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mLlAddress = (LinearLayout) findViewById(R.id.ll_address);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mLlMaritalStatus = (LinearLayout) findViewById(R.id.ll_marital_status);
        mTvMaritalStatus = (TextView) findViewById(R.id.tv_marital_status);
        mTvConstellation = (TextView) findViewById(R.id.tv_constellation);
        mLlBloodType = (LinearLayout) findViewById(R.id.ll_blood_type);
        mTvBloodType = (TextView) findViewById(R.id.tv_blood_type);
        mLlEducation = (LinearLayout) findViewById(R.id.ll_education);
        mTvEducation = (TextView) findViewById(R.id.tv_education);
        mLlOccupation = (LinearLayout) findViewById(R.id.ll_occupation);
        mTvOccupation = (TextView) findViewById(R.id.tv_occupation);
        mLlAnnualIncome = (LinearLayout) findViewById(R.id.ll_annual_income);
        mTvAnnualIncome = (TextView) findViewById(R.id.tv_annual_income);
        mEtPersonalIntroduction = (EditText) findViewById(R.id.et_personal_introduction);
        mBtnDetermine = (Button) findViewById(R.id.btn_determine);


    }

    /**
     * 获取资料
     */
    private void getData(){
        // Without a network only a toast appears, and the form stays empty with id and every
        // picker id still null.
        if(!ActivityUtil.isNetWorkAvailable(ModifyDataActivity.this)){
            WinToast.toast(ModifyDataActivity.this,R.string.network_error_info);
        }else {
            if (mDialog != null) {
                mDialog.show();
            }
            RequestNormalMore request = new RequestNormalMore(mHandler);
            // The user id comes from the "USERID" shared preference (empty text if absent) and is
            // appended to the path; 1 is the code that case 1 of mHandler parses.
            request.getResult("/api/Users/GetUserInfo/" + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), ModifyDataActivity.this, mDialog, 1);
        }

    }

    /**
     * 获取地址省市数据
     */
    private void getDate(){
        if(!ActivityUtil.isNetWorkAvailable(ModifyDataActivity.this)){
            WinToast.toast(ModifyDataActivity.this,R.string.network_error_info);
        }else {
            RequestNormalMore request = new RequestNormalMore(mHandler);
            // No dialog is shown for this load; code 2 routes the reply to the city parser in case
            // 2.
            request.getResult("/api/System/GetCityList", ModifyDataActivity.this, mDialog, 2);
        }
    }

    /**
     * Created as a field, so it is bound to the thread that builds the activity, the main thread,
     * and can touch views directly; msg.what picks the reply type and msg.obj carries the raw JSON
     * text.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //获取用户信息
                case 1:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // success is compared as text, and org.json's getString turns a JSON
                        // boolean true into "true", so either form passes.
                        if(jsonObject.getString("success").equals("true")){
                            JSONObject result = jsonObject.getJSONObject("result");
                            id = result.getString("id");
                            // faceString tracks the avatar currently shown and face the one to
                            // save; both start as the server value.
                            faceString = result.getString("face");
                            face = faceString;
                            // An empty path skips loading and leaves the layout's default image in
                            // place.
                            if(result.getString("face") != null && !result.getString("face").equals("")){
                                ImageLoader.getInstance().displayImage(result.getString("face"), mProfileImage);
                            }
                            mTvAccountNumber.setText(result.getString("userName"));
                            //判断是否绑定过手机号，没绑定显示的的按钮时绑定手机号，绑定过不显示
                            if(!new CheckPhone().checkPhone(result.getString("userName")) ){
                                mBtnDetermine.setVisibility(View.VISIBLE);
                            }else {
                                mBtnDetermine.setVisibility(View.GONE);
                            }
                            //昵称
                            System.out.println("昵称：" + result.getString("nickName"));
                            mEtNickname.setText(result.getString("nickName"));
                            //邮箱
                            mEdElectronicMail.setText(result.getString("email"));
                            //个性签名
                            mEdPersonalizedSignature.setText(result.getString("signature"));
                            mEdRealName.setText(result.getString("trueName"));
                            //性别
                            int sex = result.getInt("sex");
                            // sex must be 0–2 to index genderList; any other value makes get throw
                            // IndexOutOfBoundsException, which the JSONException catch below does
                            // not handle.
                            genderId = sex + "";
                            mTvGender.setText(genderList.get(sex));
                            int constellation = result.getInt("constellation");
                            // Stored first, then possibly overwritten below by star() when the
                            // server sends 0 and a birth date is present.
                            constellationId = constellation + "";
                            //出生年月日
                            if(result.getString("birthdate").equals("null") || result.getString("birthdate") == null){
                                mTvDataOfBirth.setText("");
                                //星座
                                mTvConstellation.setText(constellationList.get(constellation));
                            }else {
                                // A value like "YYYY-12-1 12:00:00" splits on the space to the
                                // date part, then on '-' to month 12 and day 1, which star() maps
                                // to 射手座 with id 9.
                                String[] birthdate = result.getString("birthdate").split(" ");//2015-12-1 12:00:00
                                String[] births = birthdate[0].split("-");//2015-12-1
                                int mothBirth = Integer.parseInt(births[1]);
                                int dayBirth = Integer.parseInt(births[2]);
                                // Only the date part is shown, so a later save posts birthDate
                                // without a time.
                                mTvDataOfBirth.setText(birthdate[0]);
                                //星座
                                if(constellation == 0){
                                    mTvConstellation.setText(star(mothBirth, dayBirth));
                                }else {
                                    mTvConstellation.setText(constellationList.get(constellation));
                                }
                            }
                            //年龄
                            if(result.getString("age").equals("null")){
                                mTvAge.setText("");
                            }else {
                                mTvAge.setText(result.getString("age"));
                            }
                            //地址
                            cityid = result.getString("cityid");
                            if(result.getString("cityName").equals("null")){
                                mTvAddress.setText("");
                            }else {
                                mTvAddress.setText(result.getString("cityName"));
                            }
                            //婚姻
                            int marriage = result.getInt("marriage");
                            marriageId = marriage + "";
                            mTvMaritalStatus.setText(marriageList.get(marriage));
                            //血型
                            int blood = result.getInt("blood");
                            bloodId = blood + "";
                            mTvBloodType.setText(bloodList.get(blood));
                            //学历
                            int education = result.getInt("education");
                            educationId = education + "";
                            mTvEducation.setText(educationList.get(education));
                            //职业
                            occupationId = result.getInt("profession") + "";
                            mTvOccupation.setText(professionList.get(result.getInt("profession")));
                            //年收入
                            annualIncomeId = result.getInt("annualIncome") + "";
                            mTvAnnualIncome.setText(annualIncomeList.get(result.getInt("annualIncome")));
                            //个人简介
                            mEtPersonalIntroduction.setText(result.getString("summary"));

                        }else {
                            // A failed load leaves the form empty and shows the server's msg.
                            WinToast.toast(ModifyDataActivity.this,jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply or a missing key stops the fill at that key, so fields
                        // set before it keep their new values and later ones stay empty.
                        e.printStackTrace();
                    }
                    break;
                //获取地址数据
                case 2:
                    String cityJson = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(cityJson);
                        boolean flag = jsonObject.getBoolean("success");
                        // result is read before success is checked, so a failure reply without a
                        // result array ends in the catch below and shows no toast.
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if(flag){
                            // Items with parentId 0 are provinces; any other item is a city filed
                            // under index parentId - 1. The picker uses one index for province and
                            // city, so a province lines up with its cities when province ids run
                            // 1, 2, 3 … in the order they arrive.
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsObject = jsonArray.getJSONObject(i);
                                CityInfo info = new CityInfo();
                                info.setId(jsObject.getInt("id"));
                                info.setName(jsObject.getString("name"));
                                info.setParentId(jsObject.getInt("parentId"));
                                info.setSequence(jsObject.getInt("sequence"));
                                if(info.getParentId() == 0){
                                    province.add(info.getName());
                                }else{
                                    try{
                                        int s = info.getParentId() - 1;
                                        // city.get(s) throws while the list is still shorter than
                                        // s + 1, which sends the item to the catch block; a slot
                                        // whose first entry is the "" placeholder is replaced by a
                                        // new list, any other slot is appended to.
                                        if(TextUtils.isEmpty(city.get(s).get(0))){
                                            ArrayList<String> listS = new ArrayList<>();
                                            ArrayList<CityInfo> listS2 = new ArrayList<>();
                                            ArrayList<String> listS3 = new ArrayList<>();
                                            listS3.add(0,"");
                                            listS.add(info.getName());
                                            listS2.add(info);
                                            int cSize = city.size();
                                            int dSize = info.getParentId() - 1;
                                            // Pads up to and including the target slot, so the set
                                            // just after always has an index to write to.
                                            if(dSize >= cSize){
                                                for(int j = cSize; j <= dSize; j++){
                                                    // The placeholder list is one shared instance;
                                                    // nothing is ever appended to it, because a slot
                                                    // starting with "" is replaced before any append.
                                                    city.add(j,listS3);
                                                    cityList.add(j,listS2);
                                                }
                                            }
                                            city.set(dSize,listS);
                                            cityList.set(dSize,listS2);
                                        }else{
                                            city.get(info.getParentId() - 1).add(info.getName());
                                            cityList.get(info.getParentId() - 1).add(info);
                                        }
                                    }catch(Exception e){
                                        ArrayList<String> listS = new ArrayList<>();
                                        ArrayList<CityInfo> listS2 = new ArrayList<>();
                                        ArrayList<String> listS3 = new ArrayList<>();
                                        listS3.add(0,"");
                                        listS.add(info.getName());
                                        listS2.add(info);
                                        int cSize = city.size();
                                        int dSize = info.getParentId() - 1;
                                        if(dSize >= cSize){
                                            for(int j = cSize; j <= dSize; j++){
                                                city.add(j,listS3);
                                                cityList.add(j,listS2);
                                            }
                                        }
                                        city.set(dSize,listS);
                                        cityList.set(dSize,listS2);
                                    }
                                }
                            }
                        }else{
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(ModifyDataActivity.this, mg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //保存用户信息，修改用户信息
                case 3:
                    String saveJson = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(saveJson);
                        // On success the activity finishes; on failure it stays open with the
                        // entered values so the user can try again.
                        if(jsonObject.getString("success").equals("true")){
                            WinToast.toast(ModifyDataActivity.this, "修改成功!");
                            finish();
                        }else {
                            WinToast.toast(ModifyDataActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    //过滤特殊字符
    public static  String stringFilter(String str) throws PatternSyntaxException {

        // Matched characters are removed and the result is trimmed. Spaces, '_', '.' and '-' are
        // all in the class, so "a b" becomes "ab".
        String regEx = "[`~!@#$%^&*()+=|{}':;',<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ _.-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * The save and bind-phone controls, the avatar row and every picker row share onClick, which
     * switches on the view id.
     */
    private void initListener() {
        mLlReturn.setOnClickListener(this);
        mTvDetermine.setOnClickListener(this);
        mRlHeadPortrait.setOnClickListener(this);
        //开启选择器
        mLlGender.setOnClickListener(this);
        mLlDataOfBirth.setOnClickListener(this);
        mLlAddress.setOnClickListener(this);
        mLlMaritalStatus.setOnClickListener(this);
        mLlBloodType.setOnClickListener(this);
        mLlEducation.setOnClickListener(this);
        mLlOccupation.setOnClickListener(this);
        mLlAnnualIncome.setOnClickListener(this);
        mBtnDetermine.setOnClickListener(this);
        // The real-name field is filtered while typing, so the stripped characters never reach the
        // save.
        mEdRealName.addTextChangedListener(new TextWatcher() {
            //输入时过滤掉真实姓名中的特殊字符
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field rather than s; the setText below calls this method again, and
                // that second pass finds nothing left to strip, so the recursion stops after one
                // extra call.
                String editable = mEdRealName.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    mEdRealName.setText(str);
                    // setText resets the cursor, so it is put back at the end of the filtered
                    // text, even when the edit was in the middle.
                    mEdRealName.setSelection(str.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case either opens a picker, leaves for another activity, or validates and saves;
        // default ignores other views.
        switch (v.getId()){
            //返回
            case R.id.ll_return:
                finish();
                break;
            //绑定手机号
            case R.id.btn_determine:
                // Request code 2; when BoundPhoneActivity returns result code 2, onActivityResult
                // hides this button.
                Intent intent1 = new Intent(ModifyDataActivity.this, BoundPhoneActivity.class);
                intent1.putExtra("id", id);
                startActivityForResult(intent1, 2);
                break;
            //选择头像
            case R.id.rl_head_portrait:
                Intent intent = new Intent();
                //设置跳转到哪个类
                intent.setClass(ModifyDataActivity.this, HeadPortraitActivity.class);
                // The current avatar path goes along as "face"; the chosen path comes back in
                // onActivityResult under the same key.
                intent.putExtra("face",faceString);
                //开始跳转
                startActivityForResult(intent, SELECT_HEAD);
                break;
            //确定，保存输入的信息
            case R.id.tv_determine:
                // Checks run in the order nickname, email, birth date; the first failure shows a
                // toast and returns before any request is made.
                if(TextUtils.isEmpty(mEtNickname.getText().toString())){
                    WinToast.toast(ModifyDataActivity.this, "请填写昵称!");
                    return;
                }
                //当属性不为空时，验证是否符合正则表达式
                if(!TextUtils.isEmpty(mEdElectronicMail.getText().toString())){
                    // Needs a local part of word characters, '.', '+' or '-', then '@', then a
                    // label followed by at least one dot-separated label, so text with no '.'
                    // after '@' is rejected.
                    String malReg = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
                    boolean b = mEdElectronicMail.getText().toString().matches(malReg);
                    if(!b){
                        WinToast.toast(ModifyDataActivity.this, "邮箱格式不正确!");
                        return;
                    }
                }
                // Empty here means neither the profile load nor the time picker supplied a date.
                if(TextUtils.isEmpty(mTvDataOfBirth.getText().toString())){
                    WinToast.toast(ModifyDataActivity.this, "请选择出生年月!");
                    return;
                }
                // A new dialog replaces the startup one before posting.
                mDialog = new LoadingDialog(ModifyDataActivity.this);
                mDialog.show();
                // Every value is a string; an id that was never loaded or picked goes in as null.
                Map<String,String> map = new HashMap<>();
                map.put("uid", id);
                map.put("face", face);
                map.put("nickName", mEtNickname.getText().toString());
                map.put("email", mEdElectronicMail.getText().toString());
                map.put("signature", mEdPersonalizedSignature.getText().toString());
                map.put("trueName", mEdRealName.getText().toString());
                // The picker ids hold the loaded values until the user picks an option.
                map.put("sex", genderId);
                map.put("birthDate", mTvDataOfBirth.getText().toString());
                map.put("age", mTvAge.getText().toString());
                map.put("cityId", cityid);
                map.put("marriage", marriageId);
                // constellationId is the static field last set by a profile load or by star().
                map.put("constellation", constellationId);
                map.put("blood", bloodId);
                map.put("education", educationId);
                map.put("profession", occupationId);
                map.put("annualIncome", annualIncomeId);
                map.put("summary", mEtPersonalIntroduction.getText().toString());
                // The save uses RequestTokenMore and the two loads RequestNormalMore; code 3
                // routes the reply to case 3.
                RequestTokenMore request = new RequestTokenMore(mHandler);
                request.postResult(postUrl, ModifyDataActivity.this, mDialog, map, 3);
                break;
            //性别选择器开启
            case R.id.ll_gender:
                // setPicker runs on every open, so the rows shown are whatever the static list
                // holds at that moment.
                opWindowSex.setPicker(genderList);
                opWindowSex.showAtLocation(mTvGender, Gravity.BOTTOM, 0, 0);
                break;
            //选择时间
            case R.id.ll_data_of_birth:
                // The time picker opens on the current date; later dates are refused in its
                // listener.
                pwTime.showAtLocation(mTvDataOfBirth, Gravity.BOTTOM, 0, 0, new Date());
                break;
            //选择地址
            case R.id.ll_address:
                // province and city are only filled by case 2, so before that reply arrives both
                // are empty.
                opWindowCity.setPicker(province, city, true);
                opWindowCity.showAtLocation(mTvAddress, Gravity.BOTTOM, 0, 0);
                break;
            //选择婚姻状况
            case R.id.ll_marital_status:
                opWindowMarriage.setPicker(marriageList);
                opWindowMarriage.showAtLocation(mTvMaritalStatus, Gravity.BOTTOM, 0, 0);
                break;
            //选择血型
            case R.id.ll_blood_type:
                opWindowBlood.setPicker(bloodList);
                opWindowBlood.showAtLocation(mTvBloodType, Gravity.BOTTOM, 0, 0);
                break;
            //选择学历
            case R.id.ll_education:
                opWindowEducation.setPicker(educationList);
                opWindowEducation.showAtLocation(mTvEducation, Gravity.BOTTOM, 0, 0);
                break;
            //选择职业
            case R.id.ll_occupation:
                opWindowOccupation.setPicker(professionList);
                opWindowOccupation.showAtLocation(mTvOccupation, Gravity.BOTTOM, 0, 0);
                break;
            //选择年收入
            case R.id.ll_annual_income:
                opWindowAnnualIncome.setPicker(annualIncomeList);
                opWindowAnnualIncome.showAtLocation(mTvAnnualIncome, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 从选择器获取选择的数据
     */
    private void getChoice() {
        //性别选择
        opWindowSex.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // options1 is the picked row, which is both the label index and the saved id.
                mTvGender.setText(genderList.get(options1));
                genderId = options1 + "";
            }
        });
        //选择时间
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // A date after the current time is refused with a toast, leaving the date, age and
                // sign labels unchanged.
                Date now = Calendar.getInstance().getTime();
                if(now.before(date)){
                    WinToast.toast(ModifyDataActivity.this, "出生日期不能大于当前时间!");
                }else {
                    // Formatted as yyyy-MM-dd, the same form the save posts as birthDate, and
                    // split below into numbers.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String str = sdf.format(date);
                    mTvDataOfBirth.setText(str);//yyyy-MM-dd
                    //分割选择的时间
                    String[] births = str.split("-");
                    int yearBirth = Integer.parseInt(births[0]);
                    int mothBirth = Integer.parseInt(births[1]);
                    int dayBirth = Integer.parseInt(births[2]);
                    //当前时间
                    Date date2 = new Date();
                    String[] strNows = sdf.format(date2).split("-");
                    int yearNow = Integer.parseInt(strNows[0]);
                    int mothNow = Integer.parseInt(strNows[1]);
                    int dayNow = Integer.parseInt(strNows[2]);
                    // Year difference, minus one if this year's birthday hasn't come yet: a year
                    // difference of 24 with birth month 6 day 15 and today month 6 day 10 gives
                    // 23.
                    int age = yearNow - yearBirth;
                    if(mothNow - mothBirth < 0){
                        age = age - 1;
                    }else if(mothNow == mothBirth){
                        if(dayNow - dayBirth < 0){
                            age = age - 1;
                        }
                    }
                    mTvAge.setText(age + "");
                    // star() also sets constellationId, so picking a new birth date replaces the
                    // saved sign as well.
                    mTvConstellation.setText(star(mothBirth, dayBirth));//星座
                }
            }
        });
        //选择城市
        opWindowCity.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // options1 and options2 index cityList in the same shape as province and city, so
                // the picked row maps straight to a CityInfo; the local id shadows the user id
                // field, and only cityid changes.
                int id = cityList.get(options1).get(options2).getId();
                String cityName = cityList.get(options1).get(options2).getName();
                cityid = id + "";
                mTvAddress.setText(cityName);
            }
        });
        //选择婚姻状况
        opWindowMarriage.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // Same pattern as the gender picker: the row index is kept as the id.
                mTvMaritalStatus.setText(marriageList.get(options1));
                marriageId = options1 + "";
            }
        });
        //选择血型
        opWindowBlood.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                mTvBloodType.setText(bloodList.get(options1));
                bloodId = options1 + "";
            }
        });
        //选择学历
        opWindowEducation.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                mTvEducation.setText(educationList.get(options1));
                educationId = options1 + "";
            }
        });
        //选择职业
        opWindowOccupation.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                mTvOccupation.setText(professionList.get(options1));
                occupationId = options1 + "";
            }
        });
        //选择年收入
        opWindowAnnualIncome.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // As with the other single-column pickers, the row index is kept as the id sent on
                // save.
                mTvAnnualIncome.setText(annualIncomeList.get(options1));
                annualIncomeId = options1 + "";
            }
        });
    }
    /**
     * 通过月日判断星座
     * @param month 月
     * @param day 日
     * @return
     */
    public static String star(int month,int day){
        // The month and day ranges don't overlap, and for months 1–12 every day value falls in
        // exactly one of them; any other month matches none, so "" is returned and constellationId
        // keeps its value. Each id set equals the sign's index in constellationList, e.g. star(3,
        // 21) returns 白羊座 and sets "1".
        String star = "";
        if((month == 1 && day >= 20) || (month == 2 && day <= 18)){
            star = "水瓶座";
            constellationId = "11";
        }
        if((month == 2 && day >= 19) || (month == 3 && day <= 20)){
            star = "双鱼座";
            constellationId = "12";
        }
        if((month == 3 && day >= 21) || (month == 4 && day <= 19)){
            star = "白羊座";
            constellationId = "1";
        }
        if((month == 4 && day >= 20) || (month == 5 && day <= 20)){
            star = "金牛座";
            constellationId = "2";
        }
        if((month == 5 && day >= 21) || (month == 6 && day <= 21)){
            star = "双子座";
            constellationId = "3";
        }
        if((month == 6 && day >= 22) || (month == 7 && day <= 22)){
            star = "巨蟹座";
            constellationId = "4";
        }
        if((month == 7 && day >= 23) || (month == 8 && day <= 22)){
            star = "狮子座";
            constellationId = "5";
        }
        if((month == 8 && day >= 23) || (month == 9 && day <= 22)){
            star = "处女座";
            constellationId = "6";
        }
        if((month == 9 && day >= 23) || (month == 10 && day <= 22)){
            star = "天平座";
            constellationId = "7";
        }
        if((month == 10 && day >= 23) || (month == 11 && day <= 21)){
            star = "天蝎座";
            constellationId = "8";
        }
        if((month == 11 && day >= 22) || (month == 12 && day <= 21)){
            star = "射手座";
            constellationId = "9";
        }
        // 摩羯座 spans the year end, so it is tested with month 12 and month 1 separately.
        if((month == 12 && day >= 22) || (month == 1 && day <= 19)){
            star = "摩羯座";
            constellationId = "10";
        }
        return  star;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning RESULT_OK is read as an avatar result, so data must carry a "face"
        // extra; the image is reloaded only when the path differs from the one shown.
        if(resultCode == RESULT_OK){
            face = data.getStringExtra("face");
            if(!face.equals(faceString)){
                faceString = face;
                ImageViewUtils.displayImageFace(face, mProfileImage);
            }
        }else if(resultCode == 2){
            mBtnDetermine.setVisibility(View.GONE);
        }

    }
}
