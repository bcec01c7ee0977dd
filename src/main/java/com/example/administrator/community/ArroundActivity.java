/*
 * Shows a Baidu map of nearby items around the map's centre, fetched from the server's GetNearby
 * endpoint and filtered by a category bitmask and a search distance that the user sets in a
 * settings panel. The location client feeds the device position into the map's location layer and
 * into shared preferences, and it centres the map on the first fix. getData posts the current lon,
 * lat, distance and type, and getJson parses the reply into list and draws one marker per item,
 * with each item's index in list as the marker's z-index. onMarkerClick uses that z-index to find
 * the item, shows a popup and opens a detail screen chosen by the item's searchType. The filter
 * flags, type, distance and coordinates are kept in DemoContext's shared preferences through the
 * shared edit editor, so the panel and the query start from the values saved in the previous
 * session.
 */
package com.example.administrator.community;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.example.administrator.community.Bean.BaiDu;
import com.example.administrator.community.Bean.BaiduMapVO;
import com.example.administrator.community.Utils.Utils;
import com.example.administrator.community.View.MySeekBar;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the category and confirm/cancel buttons of the settings panel, and marker
 * clicks on the map.
 */
public class ArroundActivity extends Activity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {

    /**
     * Both are set in onCreate; mMapView is set to null in onDestroy, and the location listener
     * checks for that.
     */
    MapView mMapView;
    BaiduMap mBaiduMap;

    /**
     * Every getData call builds a new request and adds it to the queue, which VollyUtil supplies
     * in onCreate.
     */
    private StringRequest stringRequest;
    private RequestQueue mQueue;

    /**
     * A true flag means the category is turned off. These initializers read DemoContext's
     * preferences when the activity is constructed, before onCreate runs, and type further down is
     * computed from them.
     */
    private boolean isSelect = DemoContext.getInstance().getSharedPreferences().getBoolean("isSelect", false);
    private boolean isSelect2 = DemoContext.getInstance().getSharedPreferences().getBoolean("isSelect2", false);
    private boolean isSelect3 = DemoContext.getInstance().getSharedPreferences().getBoolean("isSelect3", false);
    private boolean isSelect4 = DemoContext.getInstance().getSharedPreferences().getBoolean("isSelect4", false);

    /**
     * 定位SDK的核心类
     */
    LocationClient mLocClient;
    /**
     * Registered with mLocClient in onCreate, and it receives every location fix.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Holds the last marker icon built in getJson, or one of its image callbacks. The confirm
     * button treats a non-null value as a sign that markers have already been drawn, and onDestroy
     * recycles it.
     */
    private BitmapDescriptor bd;
    private List<Marker> markerList = new ArrayList<>();
    private List<BaiduMapVO.BaiduMapMessage> baiduMapMessages = new ArrayList<>();
    private InfoWindow mInfoWindow;
    private BaiduMapVO baiduMapVO, baiduMapVOs;

    private CoordinateConverter converter = new CoordinateConverter();   //坐标转换 GPS----->百度地图坐标

    private LatLng latLngother;

    // 搜索类型的位掩码：1 机构，2 活动，4 咨询师，8 用户; the bits of the categories whose saved flag is not set
    private int type = 15 - (isSelect ? 1 : 0) - (isSelect2 ? 2 : 0) - (isSelect3 ? 4 : 0) - (isSelect4 ? 8 : 0);
    /**
     * Falls back to 6000 when nothing is saved, which initView maps to the middle of the seek bar.
     */
    private int distance = DemoContext.getInstance().getSharedPreferences().getInt("distance", 6000);
    /**
     * Start as the coordinates saved by the location listener in an earlier fix. After that they
     * follow the map centre, and the location listener never writes to them. An empty value makes
     * getData show the 'locating' toast and skip the request.
     */
    private String lon = DemoContext.getInstance().getSharedPreferences().getString("LONGITUDE", "");
    private String lat = DemoContext.getInstance().getSharedPreferences().getString("LATITUDE", "");
    private TextView type_zxsorg, type_activity, type_zxs, type_user, type_no, type_yes;

    private Gson gson = new Gson();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The request queue and the views from initView must exist before getData or any listener
        // can use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arround);
        mQueue = VollyUtil.getQueue(this);
        initView();

        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // 开启定位图层
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Shows the device position with the normal mode and direction enabled. The null argument
        // leaves the marker at the SDK's default icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix about every 1000 ms, so onReceiveLocation runs repeatedly and not only
        // once.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // On a first launch with no saved coordinates, this only shows the 'locating' toast.
        // Markers then appear once the map is moved and onMapStatusChangeFinish calls getData
        // again.
        getData();

        mBaiduMap.setOnMarkerClickListener(this);

        // The range and type panels share one area: opening one hides the other. Tapping an open
        // panel's label does nothing.
        final View rangeView = findViewById(R.id.range_layout);
        final View typeView = findViewById(R.id.type_layout);
        /*返回*/
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.range_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rangeView.getVisibility() == View.GONE) {
                    rangeView.setVisibility(View.VISIBLE);
                    typeView.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.type_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeView.getVisibility() == View.GONE) {
                    typeView.setVisibility(View.VISIBLE);
                    rangeView.setVisibility(View.GONE);
                }

            }
        });

        /*设置*/
        final View settingView = findViewById(R.id.setting_layout);
        // The gear button toggles the whole settings panel between shown and hidden.
        findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingView.getVisibility() == View.GONE) {
                    settingView.setVisibility(View.VISIBLE);
                } else {
                    settingView.setVisibility(View.GONE);
                }

            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The map centre becomes the search point, so panning the map moves the query
                // area.
                LatLng latLng = mapStatus.target;
                lon = latLng.longitude + "";
                lat = latLng.latitude + "";

                System.out.println("经度1：" + lon + "纬度1:" + lat);
                // Skips the fetch when Utils.isFastDoubleClick() reports true, which limits how
                // often a series of map movements triggers requests.
                if (!Utils.isFastDoubleClick()) {
                    getData();
                }
            }
        });
    }


    /**
     * Binds the panel buttons to this activity's onClick and restores each button's look from its
     * saved flag. A solid white style marks an included category and the dashed style marks an
     * excluded one.
     */
    private void initView() {
        type_zxsorg = (TextView) findViewById(R.id.type_zxsorg);
        type_zxsorg.setOnClickListener(this);
        type_activity = (TextView) findViewById(R.id.type_activity);
        type_activity.setOnClickListener(this);
        type_zxs = (TextView) findViewById(R.id.type_zxs);
        type_zxs.setOnClickListener(this);
        type_user = (TextView) findViewById(R.id.type_user);
        type_user.setOnClickListener(this);
        type_no = (TextView) findViewById(R.id.type_no);
        type_no.setOnClickListener(this);
        type_yes = (TextView) findViewById(R.id.type_yes);
        type_yes.setOnClickListener(this);

        if (!isSelect) {
            type_zxsorg.setBackgroundResource(R.drawable.shape_corner_white1);
            type_zxsorg.setTextColor(getResources().getColor(R.color.white));
        } else {
            type_zxsorg.setBackgroundResource(R.drawable.shape_corner_white1_dash);
            type_zxsorg.setTextColor(getResources().getColor(R.color.map_word));
        }
        if (!isSelect2) {
            type_activity.setBackgroundResource(R.drawable.shape_corner_white1);
            type_activity.setTextColor(getResources().getColor(R.color.white));
        } else {
            type_activity.setBackgroundResource(R.drawable.shape_corner_white1_dash);
            type_activity.setTextColor(getResources().getColor(R.color.map_word));
        }
        if (!isSelect3) {
            type_zxs.setBackgroundResource(R.drawable.shape_corner_white1);
            type_zxs.setTextColor(getResources().getColor(R.color.white));
        } else {
            type_zxs.setBackgroundResource(R.drawable.shape_corner_white1_dash);
            type_zxs.setTextColor(getResources().getColor(R.color.map_word));
        }
        if (!isSelect4) {
            type_user.setBackgroundResource(R.drawable.shape_corner_white1);
            type_user.setTextColor(getResources().getColor(R.color.white));
        } else {
            type_user.setBackgroundResource(R.drawable.shape_corner_white1_dash);
            type_user.setTextColor(getResources().getColor(R.color.map_word));
        }

        // mySeekBar is declared as a field further down, and this method assigns it before
        // anything else uses it.
        mySeekBar = (MySeekBar) findViewById(R.id.font_seek_bar);

        // Converts the saved distance to a seek position: 6000 / 80 - 25 = 50 and 2000 / 80 - 25 =
        // 0, so 2000 to 10000 map to 0 to 100. The listener below turns these positions back into
        // distances.
        mySeekBar.setProgress(distance / 80 - 25);
        mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the five step positions change distance, for example 75 gives 8000. Any
                // other position leaves the last step's value in place until the bar reaches
                // another step.
                switch (seekBar.getProgress()) {
                    case 0:
                        distance = 2000;
                        break;
                    case 25:
                        distance = 4000;
                        break;
                    case 50:
                        distance = 6000;
                        break;
                    case 75:
                        distance = 8000;
                        break;
                    case 100:
                        distance = 10000;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * One editor is shared by the toggles, the location listener and getData. Each writer calls
     * apply() itself, so changes are saved at once.
     */
    SharedPreferences.Editor edit = DemoContext.getInstance().getSharedPreferences().edit();
    private MySeekBar mySeekBar;

    @Override
    public void onClick(View v) {
        // Category toggles change type and save their flags right away. Only the confirm button
        // starts a new request with them.
        switch (v.getId()) {
            case R.id.type_no:
                // Cancel only hides the panel. Toggles already pressed have changed type and been
                // saved, so the next request still uses them.
                findViewById(R.id.setting_layout).setVisibility(View.GONE);
                break;
            case R.id.type_yes:
                WinToast.toast(this, "类型" + type + "距离" + distance);
                // Clears old markers before refetching, but only once an icon has been built. On
                // the first run the map still holds no markers.
                if (bd != null) {
                    mBaiduMap.clear();
                    markerList.clear();
                    baiduMapMessages.clear();
                }
                // If every category is off, type is 0 and getData sends nothing, so the map stays
                // cleared.
                getData();
                findViewById(R.id.setting_layout).setVisibility(View.GONE);
                break;

            case R.id.type_zxsorg:
                // A selected flag means the category is excluded. Selecting subtracts its bit from
                // type and deselecting adds it back, so type stays equal to the sum of the
                // unselected bits (1, 2, 4, 8).
                if (isSelect) {
                    // Adding 1 back restores bit 1. For example, with every category off except
                    // this one turned back on, type goes from 0 to 1.
                    type++;
                    isSelect = false;
                    edit.putBoolean("isSelect", isSelect);
                    edit.apply();
                    type_zxsorg.setBackgroundResource(R.drawable.shape_corner_white1);
                    type_zxsorg.setTextColor(getResources().getColor(R.color.white));
                } else {
                    type--;
                    isSelect = true;
                    edit.putBoolean("isSelect", isSelect);
                    edit.apply();
                    type_zxsorg.setBackgroundResource(R.drawable.shape_corner_white1_dash);
                    type_zxsorg.setTextColor(getResources().getColor(R.color.map_word));
                }
                break;
            case R.id.type_activity:
                // Same bookkeeping with bit 2. For example, type 15 with activities turned off
                // becomes 13.
                if (isSelect2) {
                    type += 2;
                    isSelect2 = false;
                    edit.putBoolean("isSelect2", isSelect2);
                    edit.apply();
                    type_activity.setBackgroundResource(R.drawable.shape_corner_white1);
                    type_activity.setTextColor(getResources().getColor(R.color.white));
                } else {
                    type -= 2;
                    isSelect2 = true;
                    edit.putBoolean("isSelect2", isSelect2);
                    edit.apply();
                    type_activity.setBackgroundResource(R.drawable.shape_corner_white1_dash);
                    type_activity.setTextColor(getResources().getColor(R.color.map_word));
                }

                break;
            case R.id.type_zxs:
                // Same bookkeeping with bit 4.
                if (isSelect3) {
                    type += 4;
                    isSelect3 = false;
                    edit.putBoolean("isSelect3", isSelect3);
                    edit.apply();
                    type_zxs.setBackgroundResource(R.drawable.shape_corner_white1);
                    type_zxs.setTextColor(getResources().getColor(R.color.white));
                } else {
                    type -= 4;
                    isSelect3 = true;
                    edit.putBoolean("isSelect3", isSelect3);
                    edit.apply();
                    type_zxs.setBackgroundResource(R.drawable.shape_corner_white1_dash);
                    type_zxs.setTextColor(getResources().getColor(R.color.map_word));
                }
                break;
            case R.id.type_user:
                // Same bookkeeping with bit 8.
                if (isSelect4) {
                    type += 8;
                    isSelect4 = false;
                    edit.putBoolean("isSelect4", isSelect4);
                    edit.apply();
                    type_user.setBackgroundResource(R.drawable.shape_corner_white1);
                    type_user.setTextColor(getResources().getColor(R.color.white));
                } else {
                    type -= 8;
                    isSelect4 = true;
                    edit.putBoolean("isSelect4", isSelect4);
                    edit.apply();
                    type_user.setBackgroundResource(R.drawable.shape_corner_white1_dash);
                    type_user.setTextColor(getResources().getColor(R.color.map_word));
                }

                break;
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Builds a new popup for each click. The title, summary and tap action come from the list
        // entry whose index equals the marker's z-index.
        final View view = View.inflate(this, R.layout.baidumap_message_view, null);
        final TextView title = (TextView) view.findViewById(R.id.title);
        TextView summary = (TextView) view.findViewById(R.id.summary);
        view.setBackgroundResource(R.drawable.popup);

        // Shows a loading toast when the last response held no items. The loop below then finds
        // nothing, and no popup appears.
        if (list.isEmpty()) {
            WinToast.toast(this, "获取数据中...");
        }


        for (int i = 0; i < list.size(); i++) {

            // Markers carry the item's position in the list as their z-index, so a click is
            // matched back to the item it was drawn for.
            if (marker.getZIndex() == i) {
                title.setText(list.get(i).title);
                summary.setText(list.get(i).summary);
                title.setTextColor(getResources().getColor(R.color.wire));
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // searchType uses the same values as the type bitmask bits, and each one
                        // opens its own detail screen with the item's id. Any other value opens
                        // nothing but still hides the popup.
                        if (list.get(finalI).searchType.equals("1")) {
                            startActivity(new Intent(ArroundActivity.this, AgencyForDetailsActivity.class).putExtra("id", list.get(finalI).id));
                        } else if (list.get(finalI).searchType.equals("2")) {
                            startActivity(new Intent(ArroundActivity.this, ActivityDetailActivity.class).putExtra("id", list.get(finalI).id));
                        } else if (list.get(finalI).searchType.equals("4")) {
                            startActivity(new Intent(ArroundActivity.this, ConsultingInformationActivity.class).putExtra("id", list.get(finalI).id));
                        } else if (list.get(finalI).searchType.equals("8")) {
                            startActivity(new Intent(ArroundActivity.this, UserInformationActivity.class).putExtra("id", list.get(finalI).id));
                        }
                        mBaiduMap.hideInfoWindow();
                    }
                });
                LatLng ll = marker.getPosition();

                // Anchors the popup at the marker's position with a fixed vertical offset.
                mInfoWindow = new InfoWindow(view, ll, -97);
                mBaiduMap.showInfoWindow(mInfoWindow);
            }
        }

        // Returning true marks the click as handled by this listener.
        return true;
    }


    @Override
    protected void onPause() {
        // The Baidu MapView must get the activity's pause and resume calls to stop and restart its
        // rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Stops location updates, then turns off the location layer and destroys the map view. Setting
     * mMapView to null makes any fix that arrives later return early.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        // Frees the most recent marker icon. Icons made earlier were only replaced in bd and are
        // not recycled here.
        if (bd != null)
            bd.recycle();
        super.onDestroy();
    }

    /**
     * Runs for each location fix. It moves the device marker, saves the coordinates and centres
     * the map the first time only.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // The heading is fixed at 100, whatever direction the device reports.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Stores the fix for the lon/lat initializers of the next launch. The current search
            // point stays the map centre.
            edit.putString("LONGITUDE", location.getLongitude() + "").putString("LATITUDE", location.getLatitude() + "").apply();
            // Only the first fix moves the camera, to this point at zoom 18. Later fixes update
            // the device marker and leave the user's panning alone.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Cleared by the location listener after it centres the map once.
     */
    private boolean isFirstLoc = true;

    float x1 = 0;

    float x2 = 0;

    float y1 = 0;

    float y2 = 0;


    /**
     * Sends one nearby search using the current fields. The reply is handled asynchronously in
     * getJson on the response callback.
     */
    private void getData() {
        System.out.println("走了");
        if (lon.isEmpty() || lat.isEmpty()) {
            WinToast.toast(this, "正在定位中...");
        } else {
            // Type 0 means every category is off, so no request is built.
            if (type != 0) {
                // distance is persisted only when a request is actually built, so the value
                // restored on the next launch is the last one that was sent.
                edit.putInt("type", type);
                edit.putInt("distance", distance);
                edit.apply();

                // Posts form parameters to the GetNearby path under XlzxUtil.HTTP_MAIN_URL.
                stringRequest = new StringRequest(Request.Method.POST, XlzxUtil.HTTP_MAIN_URL + "api/System/GetNearby", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        getJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("lon", lon);
                        map.put("lat", lat);
                        map.put("distance", distance + "");
                        map.put("searchType", type + "");
                        return map;
                    }
                };

                mQueue.add(stringRequest);
            }
        }
    }

    /**
     * Null until the first successful response. Each successful response replaces it with a new
     * list, and marker z-indexes point into it.
     */
    private List<BaiDu> list;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void getJson(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            // When success is false, the server's msg is shown and list and the markers are left
            // as they were.
            if (jsonObject.getBoolean("success")) {

                // A new list is assigned before parsing. If parsing fails partway, list keeps only
                // the items read before the failure.
                list = new ArrayList<>();

                JSONArray result = jsonObject.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {

                    BaiDu baiDu = new BaiDu();

                    JSONObject object = result.getJSONObject(i);

                    // getString throws JSONException for a missing key, which ends the parse at
                    // that item.
                    baiDu.setId(object.getString("id"));
                    baiDu.setSearchType(object.getString("searchType"));
                    baiDu.setFace(object.getString("face"));
                    baiDu.setTitle(object.getString("title"));
                    baiDu.setSummary(object.getString("summary"));
                    baiDu.setLongitude(object.getString("longitude"));
                    baiDu.setLatitude(object.getString("latitude"));
                    list.add(baiDu);


                }

                // An empty result keeps the old markers on screen, because the map is cleared only
                // when there is something to draw.
                if (list.size() != 0) {
                    mBaiduMap.clear();
                    for (int i = 0; i < list.size(); i++) {
                        // Types 1 and 2 use fixed company and activity icons drawn into the shared
                        // icon layout.
                        if (list.get(i).searchType.equals("1")) {
                            View viewmap = View.inflate(this, R.layout.baidu_icon_view, null);
                            CircleImageView web_icon = (CircleImageView) viewmap.findViewById(R.id.web_icon);
                            web_icon.setImageResource(R.mipmap.icon_company);
                            bd = BitmapDescriptorFactory.fromView(viewmap);
                            // Coordinates arrive as strings; a non-numeric value throws
                            // NumberFormatException, which the catch below handles.
                            latLngother = new LatLng(Double.parseDouble(list.get(i).latitude), Double.parseDouble(list.get(i).longitude));
                            MarkerOptions markerOptions = new MarkerOptions().position(latLngother).icon(bd);
                            // The z-index is the item's index in list, and onMarkerClick depends
                            // on that mapping.
                            mBaiduMap.addOverlay(markerOptions).setZIndex(i);

                        } else if (list.get(i).searchType.equals("2")) {
                            View viewmap = View.inflate(this, R.layout.baidu_icon_view, null);
                            CircleImageView web_icon = (CircleImageView) viewmap.findViewById(R.id.web_icon);
                            web_icon.setImageResource(R.mipmap.icon_hd);
                            bd = BitmapDescriptorFactory.fromView(viewmap);
                            latLngother = new LatLng(Double.parseDouble(list.get(i).latitude), Double.parseDouble(list.get(i).longitude));
                            MarkerOptions markerOptions = new MarkerOptions().position(latLngother).icon(bd);
                            mBaiduMap.addOverlay(markerOptions).setZIndex(i);

                        } else if (list.get(i).searchType.equals("4")) {
                            // Consultants and users (types 4 and 8) use their face image when one
                            // is given. An empty face draws the layout's default icon at once.
                            final View viewmap = View.inflate(this, R.layout.baidu_icon_view, null);
                            final CircleImageView web_icon = (CircleImageView) viewmap.findViewById(R.id.web_icon);
                            if (list.get(i).face.isEmpty()) {
                                bd = BitmapDescriptorFactory.fromView(viewmap);
                                latLngother = new LatLng(Double.parseDouble(list.get(i).latitude), Double.parseDouble(list.get(i).longitude));
                                MarkerOptions markerOptions = new MarkerOptions().position(latLngother).icon(bd);
                                mBaiduMap.addOverlay(markerOptions).setZIndex(i);
                            } else {


                                String uri = list.get(i).face;

                                final int finalI = i;
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        .build();

                                // Loads the face image asynchronously with memory and disk
                                // caching. The marker is added only when loading succeeds, so a
                                // failed image leaves that item without a marker.
                                ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        web_icon.setImageBitmap(loadedImage);

                                        // Builds the icon after the bitmap is set into the
                                        // inflated view, so the marker shows the loaded face.
                                        bd = BitmapDescriptorFactory.fromView(viewmap);
                                        // By the time the image arrives, a newer response may have
                                        // replaced list. The check keeps finalI within the bounds
                                        // of the current list.
                                        if (finalI < list.size()) {
                                            latLngother = new LatLng(Double.parseDouble(list.get(finalI).latitude), Double.parseDouble(list.get(finalI).longitude));
                                            MarkerOptions markerOptions = new MarkerOptions().position(latLngother).icon(bd);
                                            mBaiduMap.addOverlay(markerOptions).setZIndex(finalI);

                                        }
                                    }
                                });
                            }
                        } else if (list.get(i).searchType.equals("8")) {

                            // Same handling as type 4, with its own inflated view so that
                            // concurrent image loads do not overwrite each other's icons.
                            final View viewmap = View.inflate(this, R.layout.baidu_icon_view, null);
                            final CircleImageView web_icon = (CircleImageView) viewmap.findViewById(R.id.web_icon);
                            if (list.get(i).face.isEmpty()) {
                                bd = BitmapDescriptorFactory.fromView(viewmap);
                                latLngother = new LatLng(Double.parseDouble(list.get(i).latitude), Double.parseDouble(list.get(i).longitude));
                                MarkerOptions markerOptions = new MarkerOptions().position(latLngother).icon(bd);
                                mBaiduMap.addOverlay(markerOptions).setZIndex(i);
                            } else {


                                String uri = list.get(i).face;

                                final int finalI = i;
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        .build();

                                ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        web_icon.setImageBitmap(loadedImage);

                                        bd = BitmapDescriptorFactory.fromView(viewmap);
                                        if (finalI < list.size()) {
                                            latLngother = new LatLng(Double.parseDouble(list.get(finalI).latitude), Double.parseDouble(list.get(finalI).longitude));
                                            MarkerOptions markerOptions = new MarkerOptions().position(latLngother).icon(bd);
                                            mBaiduMap.addOverlay(markerOptions).setZIndex(finalI);

                                        }
                                    }
                                });
                            }
                        }

                    }
                }
            } else {
                // The server's failure message is shown to the user as is.
                WinToast.toast(this, jsonObject.getString("msg"));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
