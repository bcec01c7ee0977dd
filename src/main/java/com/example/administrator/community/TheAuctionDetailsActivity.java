/*
 * Shows one auction item, picked by the "id" intent extra, and lets a logged-in viewer go on to
 * bid on it. onCreate works out the viewer id, binds the views and sends two requests. A Volley
 * GET returns the item, which ToData puts into the header, countdown, description and image
 * carousel. A RequestTokenMore request returns the bid history, which getAuctionDetailsHandler
 * puts into the list. Tapping the bid button checks login and the start time, posts through
 * accessData, and theAuctionDetailsHandler opens one of two bidding screens; it depends on
 * auctionBeginTime and userId, which only ToData sets.
 */
package com.example.administrator.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.AustionDetailsAdapter;
import com.example.administrator.community.Bean.AustionDetailsInfo;
import com.example.administrator.community.Bean.TheAuctionDetailsInfo;
import com.example.administrator.community.Utils.ImageCycleView;
import com.example.administrator.community.Utils.Utils;
import com.example.administrator.community.View.MyListView;
import com.example.administrator.community.View.RoundImageView;
import com.example.administrator.community.photo.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheAuctionDetailsActivity extends AppCompatActivity {
    private ImageView the_auction_details_return;
    private RoundImageView the_auction_details_head;
    private TextView the_auction_details_nick;
    private ImageView the_auction_details_sex;
    private TextView the_auction_details_level;
    private TextView the_auction_details_data;
    private TextView the_auction_details_price;
    private TextView the_auction_details_number;
    private TextView the_auction_details_of;
    private TextView the_auction_details_content;
    private Button the_auction_details_bidding;
    private ImageCycleView the_auction_details_cImage;
    private LinearLayout the_auction_details_image;
    private MyListView austion_details_mylist;
    private AustionDetailsAdapter adapter;
    private List<AustionDetailsInfo> austionDetailsInfoList;
    private RequestQueue mQueue;
    /**
     * Read from the "id" extra in onCreate and appended as a query parameter to the detail and bid
     * requests.
     */
    private String auctionId;
    /**
     * Already prefixed with XlzxUtil.HTTP_MAIN_URL because Volley needs a full URL, while xUrl and
     * gUrl stay relative paths handed to RequestTokenMore.
     */
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Auction/GetAuctioninfolist";
    private String xUrl = "api/Auction/TestTestAddPriceOrOnePrice";
    private String gUrl = "api/Auction/GetAuctionBidLogList";
    /**
     * Holds "0" when the viewer is not logged in, otherwise the stored USERID. It is compared with
     * the seller's userId to hide the bid button and is sent as uid when bidding.
     */
    private String bUserId;
    /**
     * Stays null until ToData has parsed the detail response; the bid click parses it to decide
     * whether the auction has begun.
     */
    private String auctionBeginTime;
    private String userId;
    /**
     * Raw image paths collected by ToData; Image holds the full URLs built from them, which both
     * the carousel and ImagePagerActivity receive.
     */
    private ArrayList<String> urlImage = new ArrayList<String>();
    private ArrayList<String> Image = new ArrayList<String>();
    /**
     * Receives the bid-request reply from accessData; its single case, 1, matches the last
     * argument accessData passes to RequestTokenMore.postResult.
     */
    private Handler theAuctionDetailsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    Log.e("=========", "============== accessToData()=" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("result");
                        // optString yields an empty string when the key is absent, so only the
                        // exact text "false" leads to BidDingTwoActivity and anything else leads
                        // to BidDingOneActivity.
                        String isAddPrice = jsonObjectData.optString("isAddPrice");
                        // getString throws JSONException if any of these keys is missing; the
                        // catch below then swallows it and no screen is opened.
                        String beginTime = jsonObjectData.getString("beginTime");
                        String endTime = jsonObjectData.getString("endTime");
                        String maxBidPrice = jsonObjectData.getString("maxBidPrice");
                        String oldBidPrice = jsonObjectData.getString("oldBidPrice");
                        Log.e("=========", "============== isAddPrice=" + isAddPrice);
                        Intent intent;
                        if (isAddPrice.equals("false")) {
                            intent = new Intent(TheAuctionDetailsActivity.this, BidDingTwoActivity.class);
                            intent.putExtra("beginTime", beginTime);
                            intent.putExtra("endTime", endTime);
                            intent.putExtra("auctionId", auctionId);
                            startActivity(intent);
                            // finish closes this screen once the bidding screen is started, so
                            // going back from bidding does not land here.
                            finish();
                        } else {
                            intent = new Intent(TheAuctionDetailsActivity.this, BidDingOneActivity.class);
                            intent.putExtra("beginTime", beginTime);
                            intent.putExtra("endTime", endTime);
                            intent.putExtra("auctionId", auctionId);
                            intent.putExtra("maxBidPrice", maxBidPrice);
                            intent.putExtra("oldBidPrice", oldBidPrice);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Receives the bid history requested in getListData; case 2 matches the last argument passed
     * to RequestTokenMore.getResult.
     */
    private Handler getAuctionDetailsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // An empty result array leaves the list without any adapter, so it shows
                        // nothing.
                        if (jsonArray.length() != 0) {
                            // A new list and adapter are built on each reply rather than appending
                            // to earlier ones.
                            austionDetailsInfoList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AustionDetailsInfo austionDetailsInfo = new AustionDetailsInfo();
                                JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                                austionDetailsInfo.setFace(jsonObjectList.getString("face"));
                                austionDetailsInfo.setNickName(jsonObjectList.getString("nickName"));
                                austionDetailsInfo.setBidPrice(jsonObjectList.getString("bidPrice"));
                                austionDetailsInfo.setCreatedDate(jsonObjectList.getString("createdDate"));
                                austionDetailsInfo.setModifiedDate(jsonObjectList.getString("modifiedDate"));
                                austionDetailsInfoList.add(austionDetailsInfo);
                            }
                            adapter = new AustionDetailsAdapter(TheAuctionDetailsActivity.this, austionDetailsInfoList);
                            austion_details_mylist.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_auction_details);
        // An ISLOGIN value other than "true", including a missing one, counts as logged out and
        // sets the viewer id to "0".
        if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
            bUserId = "0";
        } else {
            bUserId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        }
        auctionId = getIntent().getStringExtra("id");
        // initView must run before the two requests, because both responses write into views found
        // there.
        initView();
        getData();
        getListData();
    }

    private void initView() {
        the_auction_details_return = (ImageView) findViewById(R.id.the_auction_details_return);
        the_auction_details_head = (RoundImageView) findViewById(R.id.the_auction_details_head);
        the_auction_details_nick = (TextView) findViewById(R.id.the_auction_details_nick);
        the_auction_details_sex = (ImageView) findViewById(R.id.the_auction_details_sex);
        the_auction_details_level = (TextView) findViewById(R.id.the_auction_details_level);
        the_auction_details_data = (TextView) findViewById(R.id.the_auction_details_data);
        the_auction_details_price = (TextView) findViewById(R.id.the_auction_details_price);
        the_auction_details_number = (TextView) findViewById(R.id.the_auction_details_number);
        the_auction_details_of = (TextView) findViewById(R.id.the_auction_details_of);
        the_auction_details_content = (TextView) findViewById(R.id.the_auction_details_content);
        the_auction_details_cImage = (ImageCycleView) findViewById(R.id.the_auction_details_cImage);
        the_auction_details_bidding = (Button) findViewById(R.id.the_auction_details_bidding);
        austion_details_mylist = (MyListView) findViewById(R.id.austion_details_mylist);
        the_auction_details_image = (LinearLayout) findViewById(R.id.the_auction_details_image);
        // 轮播图宽度取屏幕宽度，高度为宽度的一半
        @SuppressWarnings("deprecation")
        WindowManager wm = this.getWindowManager();
        // The display width in pixels sets the carousel width, and its height is half of that; a
        // 1080-pixel-wide screen gives a 1080 by 540 carousel.
        int width = wm.getDefaultDisplay().getWidth();
        int height = width / 2;
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(width, height);
        the_auction_details_cImage.setLayoutParams(linearLayout);
        implementEvent();
    }

    private void implementEvent() {
        the_auction_details_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        the_auction_details_bidding.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                // Utils.isFastDoubleClick filters out taps that come too close together, so one
                // press does not send the bid request twice.
                if (!Utils.isFastDoubleClick()) {
                    if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                        // Logged-out users are sent to LoginActivity and no bid is sent; they must
                        // tap again after logging in.
                        startActivity(new Intent(TheAuctionDetailsActivity.this, LoginActivity.class));
                    } else {
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // If the details have not loaded yet, auctionBeginTime is null, parse
                            // throws, and the empty catch below swallows it, so the tap does
                            // nothing.
                            Date d1 = df.parse(auctionBeginTime);
                            Date d2 = df.parse(Utils.getCurrentTime());
                            // The millisecond gap to the start is split into whole days, then
                            // leftover hours, then leftover minutes. For example, 90,061,000 ms
                            // gives days 1 (86,400,000), hours 1 (3,600,000 of the remaining
                            // 3,661,000) and minutes 1 (60,000 of the remaining 61,000).
                            long diff = d1.getTime() - d2.getTime();
                            long days = diff / (1000 * 60 * 60 * 24);
                            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                            // All three parts are zero or negative once the start is less than a
                            // minute away or already past. Java division truncates toward zero, so
                            // a negative gap gives negative or zero parts, and the bid proceeds.
                            if (days <= 0 && hours <= 0 && minutes <= 0) {
                                // The id is re-read here because a user may have logged in after
                                // onCreate set bUserId to "0".
                                bUserId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
                                accessData();
                            } else if (days > 0) {
                                WinToast.toast(TheAuctionDetailsActivity.this, "\u62cd\u5356\u8fd8\u6709" + days + "\u5929" + hours + "\u5c0f\u65f6" + minutes + "\u5206\u949f\u5f00\u59cb");
                            } else if (hours > 0) {
                                WinToast.toast(TheAuctionDetailsActivity.this, "\u62cd\u5356\u8fd8\u6709" + hours + "\u5c0f\u65f6" + minutes + "\u5206\u949f\u5f00\u59cb");
                            } else {
                                WinToast.toast(TheAuctionDetailsActivity.this, "\u62cd\u5356\u8fd8\u6709" + minutes + "\u5206\u949f\u5f00\u59cb");
                            }

                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    private void accessData() {
        // Without a network the user only gets a toast and no request is sent.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // The handler is given to the constructor; the reply comes back through it as message
            // what 1.
            new RequestTokenMore(theAuctionDetailsHandler);
            RequestTokenMore.postResult(xUrl + "?uid=" + bUserId + "&auctionId=" + auctionId, this, null, null, 1);
        }
    }

    private void getData() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // A network error is ignored, and the screen keeps its layout defaults.
            mQueue = VollyUtil.getQueue(this);
            // The auction id is added to the URL as a plain query parameter. Only a successful
            // response reaches ToData; the error listener is left empty.
            StringRequest stringRequest = new StringRequest(url + "?id=" + auctionId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            ToData(s);
                            Log.e("========", "====Data(s)=" + s);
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
     * Parses the detail response and fills every view from it. All values are read before any view
     * is touched, so a missing key throws before the screen changes; the JSONException is then
     * only printed.
     */
    private void ToData(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject jsonObjectData = jsonObject.getJSONObject("result");
            // An empty result object leaves the screen at its layout defaults.
            if (jsonObjectData.length() != 0) {
                TheAuctionDetailsInfo theAuctionDetailsInfo = new TheAuctionDetailsInfo();
                theAuctionDetailsInfo.setOrderId(jsonObjectData.getString("orderId"));
                theAuctionDetailsInfo.setId(jsonObjectData.getString("id"));
                theAuctionDetailsInfo.setUserId(jsonObjectData.getString("userId"));
                theAuctionDetailsInfo.setFace(jsonObjectData.getString("face"));
                theAuctionDetailsInfo.setNickName(jsonObjectData.getString("nickName"));
                theAuctionDetailsInfo.setSex(jsonObjectData.getString("sex"));
                theAuctionDetailsInfo.setGradeName(jsonObjectData.getString("gradeName"));
                theAuctionDetailsInfo.setAreaName(jsonObjectData.getString("areaName"));
                theAuctionDetailsInfo.setAuctionBeginTime(jsonObjectData.getString("auctionBeginTime"));
                theAuctionDetailsInfo.setAuctionEndTime(jsonObjectData.getString("auctionEndTime"));
                theAuctionDetailsInfo.setBeginTime(jsonObjectData.getString("beginTime"));
                theAuctionDetailsInfo.setEndTime(jsonObjectData.getString("endTime"));
                theAuctionDetailsInfo.setBidPrice(jsonObjectData.getString("bidPrice"));
                theAuctionDetailsInfo.setCommentNum(jsonObjectData.getString("commentNum"));
                theAuctionDetailsInfo.setAuctionNumber(jsonObjectData.getString("auctionNumber"));
                theAuctionDetailsInfo.setDescription(jsonObjectData.getString("description"));
                // Image paths are added to the urlImage field; calling ToData again would add them
                // a second time.
                JSONArray jsonArrayImages = jsonObjectData.getJSONArray("auctionImages");
                if (jsonArrayImages.length() != 0) {
                    for (int i = 0; i < jsonArrayImages.length(); i++) {
                        JSONObject jsonObjectImage = jsonArrayImages.getJSONObject(i);
                        urlImage.add(jsonObjectImage.getString("imageUrl"));
                    }
                }
                // The seller id is kept so the countdown block can hide the bid button from the
                // seller's own item.
                userId = theAuctionDetailsInfo.getUserId();
                Log.i("===================", "====userId=" + userId);
                Log.i("===================", "====BuserId=" + bUserId);
                // Saved for the bid-button handler, which compares it against the current time.
                auctionBeginTime = theAuctionDetailsInfo.getAuctionBeginTime();
                // A null or empty face URL falls back to the bundled default head image; otherwise
                // ImageLoader loads it into the round view.
                if (theAuctionDetailsInfo.getFace() != null && !theAuctionDetailsInfo.getFace().equals("")) {
                    // 获取并显示圆形头像图片
                    String imageUrl = theAuctionDetailsInfo.getFace();
                    Log.i("===================", "====imageUrl=" + imageUrl);
                    ImageLoader.getInstance().displayImage(imageUrl, the_auction_details_head);
                } else {
                    the_auction_details_head.setImageResource(R.mipmap.default_head);
                }
                the_auction_details_nick.setText(theAuctionDetailsInfo.getNickName());
                // Sex "1" shows the male icon and "2" the female icon; any other value hides the
                // icon entirely.
                if (theAuctionDetailsInfo.getSex().equals("1")) {
                    the_auction_details_sex.setImageResource(R.mipmap.icon_male);
                } else if (theAuctionDetailsInfo.getSex().equals("2")) {
                    the_auction_details_sex.setImageResource(R.mipmap.icon_female);
                } else {
                    the_auction_details_sex.setVisibility(View.GONE);
                }
                if (Utils.isEmpty(theAuctionDetailsInfo.getGradeName())) {
                    the_auction_details_level.setText("");
                } else {
                    the_auction_details_level.setText(theAuctionDetailsInfo.getGradeName());
                }
                // The first 16 characters of beginTime keep "yyyy-MM-dd HH:mm" and characters 11
                // to 15 of endTime keep "HH:mm". After the dashes become dots, the text reads
                // "yyyy.MM.dd HH:mm~HH:mm". A time string shorter than 16 characters throws
                // StringIndexOutOfBoundsException, which is not caught here.
                String beginTime = theAuctionDetailsInfo.getBeginTime().substring(0, 16) + "~" + theAuctionDetailsInfo.getEndTime().substring(11, 16);
                String replace = beginTime.replace("-", ".");
                if (Utils.isEmpty(replace)) {
                    the_auction_details_data.setText("");
                } else {
                    the_auction_details_data.setText(replace);
                }
                if (Utils.isEmpty(theAuctionDetailsInfo.getBidPrice())) {
                    the_auction_details_price.setText("");
                } else {
                    the_auction_details_price.setText(theAuctionDetailsInfo.getBidPrice());
                }
                if (Utils.isEmpty(theAuctionDetailsInfo.getAuctionNumber())) {
                    the_auction_details_number.setText("");
                } else {
                    the_auction_details_number.setText(theAuctionDetailsInfo.getAuctionNumber());
                }
                // The remaining time to auctionEndTime is split into days, hours and minutes with
                // the same arithmetic as the bid click. A parse failure is swallowed and leaves
                // the countdown and button at their layout state.
                @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date d1 = df.parse(theAuctionDetailsInfo.getAuctionEndTime());
                    Date d2 = df.parse(Utils.getCurrentTime());
                    long diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
                    long days = diff / (1000 * 60 * 60 * 24);
                    long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                    // Once all parts are zero or below, the ended text is shown and the button
                    // visibility is left as the layout set it. Only the still-running branches
                    // below set it explicitly.
                    if (days <= 0 && hours <= 0 && minutes <= 0) {
                        the_auction_details_of.setText("\u5df2\u7ed3\u675f");
                    } else if (days <= 0 && hours <= 0) {
                        the_auction_details_of.setText(minutes + "\u5206");
                        // The bid button is hidden when the viewer id equals the seller id. A
                        // logged-out viewer has "0", so they see the button and are sent to login
                        // on tap.
                        if (bUserId.equals(userId)) {
                            the_auction_details_bidding.setVisibility(View.GONE);
                        } else {
                            the_auction_details_bidding.setVisibility(View.VISIBLE);
                        }
                    } else if (days <= 0) {
                        the_auction_details_of.setText(hours + "\u5c0f\u65f6" + minutes + "\u5206");
                        if (bUserId.equals(userId)) {
                            the_auction_details_bidding.setVisibility(View.GONE);
                        } else {
                            the_auction_details_bidding.setVisibility(View.VISIBLE);
                        }
                    } else {
                        the_auction_details_of.setText(days + "\u5929" + hours + "\u5c0f\u65f6" + minutes + "\u5206");
                        if (bUserId.equals(userId)) {
                            the_auction_details_bidding.setVisibility(View.GONE);
                        } else {
                            the_auction_details_bidding.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ignored) {
                }
                if (Utils.isEmpty(theAuctionDetailsInfo.getDescription())) {
                    the_auction_details_content.setText("");
                } else {
                    the_auction_details_content.setText(theAuctionDetailsInfo.getDescription());
                }
                // With no image paths the carousel keeps its layout visibility and gets no images.
                if (urlImage.size() != 0) {
                    the_auction_details_cImage.setVisibility(View.VISIBLE);
                    for (int i = 0; i < urlImage.size(); i++) {
                        // A single image stops the carousel from cycling; the check sits inside
                        // the loop but has the same result on every pass.
                        if (urlImage.size() == 1) {
                            the_auction_details_cImage.stopImageCycle();
                        }
                        // The first three characters of each stored path are dropped before
                        // XlzxUtil.HTTP_IMAGE_URL is added in front.
                        Image.add(XlzxUtil.HTTP_IMAGE_URL + urlImage.get(i).substring(3));
                    }
                    // A tap on any carousel image opens ImagePagerActivity with the full URL list
                    // and the tapped position, so the pager starts on that image.
                    the_auction_details_cImage.setImageResources(Image, new ImageCycleView.ImageCycleViewListener() {
                        @Override
                        public void onImageClick(int position, View imageView) {
                            Intent intent = new Intent(TheAuctionDetailsActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", Image);
                            intent.putExtra("image_index", position);
                            startActivity(intent);
                        }
                    }, 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the id extra again into a local variable rather than using the field. The reply comes
     * back through getAuctionDetailsHandler as message what 2.
     */
    public void getListData() {
        String auctionId = getIntent().getStringExtra("id");
        new RequestTokenMore(getAuctionDetailsHandler);
        RequestTokenMore.getResult(gUrl + "?auctionId=" + auctionId, this, null, 2);
    }

    /**
     * Cycling restarts on every resume, including the first one right after onCreate, and onStop
     * below halts it while the screen is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 开始轮播
        the_auction_details_cImage.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 结束轮播
        the_auction_details_cImage.stopImageCycle();
    }
}
