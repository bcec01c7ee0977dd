/*
 * Shows one organization's detail page. The id from the launching intent drives two independent
 * requests: one for the organization's profile and one for its list of consultants. The profile
 * request goes through RequestTokenMore, and its reply text reaches DetailsHandler as message 1,
 * where it is parsed into the header views. The list request goes through a Volley queue, and
 * ToData builds the grid adapter from it. Neither reply waits for the other, so the header and
 * grid fill in whichever order they arrive.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.AgencyForDetailsAdapter;
import com.example.administrator.community.Bean.AgencyForDetailsInfo;
import com.example.administrator.community.Bean.ConsultancyInfo;
import com.example.administrator.community.View.MyGridView;
import com.example.administrator.community.View.RoundImageView;
import com.example.administrator.community.photo.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//机构详情
public class AgencyForDetailsActivity extends Activity implements View.OnClickListener {

    private ImageView agency_for_details_return;

    private List<AgencyForDetailsInfo> agencyForDetailsInfoList;

    private AgencyForDetailsAdapter agencyForDetailsAdapter;

    private MyGridView consultancy_details_gdList;

    private RoundImageView consultancy_details_logo;

    private TextView consultancy_details_name;

    private TextView consultancy_details_number;

    private TextView consultancy_details_areaName;

    private TextView consultancy_details_address;

    private TextView consultancy_details_summary;

    private ImageView consultancy_details_picture;

    /**
     * Organization id read from the intent extra "id" and appended to both request URLs.
     */
    private String id;

    /**
     * Single-entry list holding the full picture URL, set only when the profile reply carries a
     * non-empty picture; it is handed to the image viewer on tap.
     */
    private ArrayList<String> image;


    /**
     * Relative path with a trailing slash so the id can be appended directly; unlike xUrl, it
     * carries no host prefix when passed to RequestTokenMore.
     */
    private String url="api/Organization/GetOrganization/";
    /**
     * Absolute URL; getGridData adds the id as the orgid query parameter.
     */
    private String xUrl = XlzxUtil.HTTP_MAIN_URL +"api/Organization/GetConsultByOrgId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_for_details);

        id = getIntent().getStringExtra("id");

        // Views are bound before either request starts, because both reply paths write straight
        // into these fields.
        initView();
        getData();
        getGridData();
    }


    private void initView() {


        agency_for_details_return = (ImageView) findViewById(R.id.agency_for_details_return);
        agency_for_details_return.setOnClickListener(this);

        //列表
        consultancy_details_gdList = (MyGridView) findViewById(R.id.consultancy_details_gdList);

        //图片
        consultancy_details_picture = (ImageView)findViewById(R.id.consultancy_details_picture);
        // Tapping the picture opens it full-screen through imageBrower.
        consultancy_details_picture.setOnClickListener(this);

        //圆形logo
        consultancy_details_logo = (RoundImageView) findViewById(R.id.consultancy_details_logo);

        //公司名称
        consultancy_details_name = (TextView) findViewById(R.id.consultancy_details_name);

        //现场预约人数
        consultancy_details_number = (TextView) findViewById(R.id.consultancy_details_number);

        //区域名称
        consultancy_details_areaName = (TextView) findViewById(R.id.consultancy_details_areaName);

        //机构地址
        consultancy_details_address = (TextView) findViewById(R.id.consultancy_details_address);

        //简介
        consultancy_details_summary = (TextView) findViewById(R.id.consultancy_details_summary);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.agency_for_details_return: //左上角返回箭头
                finish();
                break;

            case R.id.consultancy_details_picture://图片

                // Index 0 is the only position, since image never holds more than one URL.
                imageBrower(0,image);
                break;


            default:
                break;
        }
    }

    //浏览大图
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
    /**
     * Created as a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage may update views directly.
     */
    private Handler DetailsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://获取机构详情
                    // For code 1 the payload is taken to be the raw reply text; any other object
                    // type would throw ClassCastException here.
                    String data = (String) msg.obj;

                    Log.e("=========", "============== accessToData()=" + data);
                    ConsultancyInfo consultancyInfo = null;
                    JSONObject jsonObjectData;
                    try {
                        // Every getString below runs before any view is touched, so a missing
                        // result object or missing key throws JSONException, is caught at the end,
                        // and leaves the header unchanged.
                        jsonObjectData = new JSONObject(data).getJSONObject("result");
                        // An empty result object leaves consultancyInfo null, which makes the
                        // check just below skip all view updates.
                        if (jsonObjectData.length() != 0) {
                            consultancyInfo = new ConsultancyInfo();

                            consultancyInfo.setId(jsonObjectData.getString("id"));
                            consultancyInfo.setName(jsonObjectData.getString("name"));
                            consultancyInfo.setCityId(jsonObjectData.getString("cityId"));
                            consultancyInfo.setAreaName(jsonObjectData.getString("areaName"));
                            consultancyInfo.setAddress(jsonObjectData.getString("address"));
                            consultancyInfo.setSummary(jsonObjectData.getString("summary"));
                            consultancyInfo.setLogo(jsonObjectData.getString("logo"));
                            consultancyInfo.setPicture(jsonObjectData.getString("picture"));
                            consultancyInfo.setNumber(jsonObjectData.getString("number"));
                        }

                        //结果为空时不更新界面
                        if (consultancyInfo == null) {
                            break;
                        }

                        //设置图片
                        if (consultancyInfo.getLogo() != null && !consultancyInfo.getLogo().equals("")) {
                            // The first three characters of the stored path are dropped before the
                            // image host prefix is added; for example, a stored "abcx.png" becomes
                            // HTTP_IMAGE_URL + "x.png".
                            String imageUrl = XlzxUtil.HTTP_IMAGE_URL + consultancyInfo.getLogo().substring(3);
                            Log.i("", "" + imageUrl);
                            ImageLoader.getInstance().displayImage(imageUrl, consultancy_details_logo);
                        } else
                            consultancy_details_logo.setImageResource(R.mipmap.default_head);

                        //公司名称
                        if (consultancyInfo.getName().equals("null")) {
                            consultancy_details_name.setText("");
                        } else {
                            consultancy_details_name.setText(consultancyInfo.getName());
                        }

                        //现场预约人数
                        if (consultancyInfo.getNumber().equals("null")) {
                            consultancy_details_number.setText("");
                        } else {
                            consultancy_details_number.setText(consultancyInfo.getNumber());
                        }

                        //区域名称
                        if (consultancyInfo.getAreaName().equals("null")) {
                            consultancy_details_areaName.setText("");
                        } else {
                            consultancy_details_areaName.setText(consultancyInfo.getAreaName());
                        }

                        //机构地址
                        if (consultancyInfo.getAddress().equals("null")) {
                            consultancy_details_address.setText("");
                        } else {
                            consultancy_details_address.setText(consultancyInfo.getAddress());
                        }

                        //简介
                        if (consultancyInfo.getSummary().equals("null")){
                            consultancy_details_summary.setText("");
                        }else {
                            consultancy_details_summary.setText(consultancyInfo.getSummary());
                        }
                        //图片
                        if (consultancyInfo.getPicture() != null && !consultancyInfo.getPicture().equals("")) {
                            // The picture path is trimmed the same way as the logo path: its first
                            // three characters are removed before the host is prepended.
                            String imageUrl = XlzxUtil.HTTP_IMAGE_URL + consultancyInfo.getPicture().substring(3);
                            Log.i("", "" + imageUrl);
                            // A fresh list replaces any earlier one, so a repeated reply does not
                            // accumulate URLs.
                            image=new ArrayList<>();
                            image.add(imageUrl);
                            ImageLoader.getInstance().displayImage(imageUrl, consultancy_details_picture);
                        } else
                            consultancy_details_picture.setImageResource(R.mipmap.icon_normal_image);


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    };
    // 加载详情数据
    public void getData() {
        // DetailsHandler is passed to the RequestTokenMore constructor, and the object itself is
        // not kept. getResult is then called statically with code 1, the same code handled by
        // DetailsHandler's case 1.
        new RequestTokenMore(DetailsHandler);
        RequestTokenMore.getResult(url+id, this, null, 1);
    }

    //获取列表数据
    public void getGridData(){

        // Volley delivers onResponse and onErrorResponse on the main thread, so ToData can set the
        // grid adapter without posting to a handler.
        RequestQueue mQueue = VollyUtil.getQueue(this);
        StringRequest stringRequest=new StringRequest(xUrl+"?orgid="+id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("=============","==========s---"+s);
                        ToData(s);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request is only logged, so the grid stays empty.
                Log.e("=============","==========volleyError---"+volleyError);
            }
        } );

        mQueue.add(stringRequest);
    }

    //解析
    private void ToData(String s){
        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            jsonObject=new JSONObject(s);
            // A reply whose result is not an array, or any entry missing id, face or nickName,
            // throws JSONException; it is printed below and the grid is left as it was.
            jsonArray=jsonObject.getJSONArray("result");
            // An empty array builds no adapter, so the grid keeps whatever it showed before.
            if (jsonArray.length()!=0){
                agencyForDetailsInfoList=new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++){
                    AgencyForDetailsInfo agencyForDetailsInfo=new AgencyForDetailsInfo();
                    JSONObject jsonObjectList=jsonArray.getJSONObject(i);
                    agencyForDetailsInfo.setId(jsonObjectList.getString("id"));
                    agencyForDetailsInfo.setFace(jsonObjectList.getString("face"));
                    agencyForDetailsInfo.setNickName(jsonObjectList.getString("nickName"));
                    agencyForDetailsInfoList.add(agencyForDetailsInfo);
                }
                // A new adapter is built for each reply from the complete list; for example, three
                // entries give a three-cell grid, replacing any earlier adapter.
                agencyForDetailsAdapter=new AgencyForDetailsAdapter(this,agencyForDetailsInfoList);
                consultancy_details_gdList.setAdapter(agencyForDetailsAdapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
