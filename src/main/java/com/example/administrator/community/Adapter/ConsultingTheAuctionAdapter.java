/*
 * Shows a list of auction entries and routes the user into bidding. getView reuses row views
 * through ViewHolder and fills each one: a countdown badge to the auction end, an avatar loaded in
 * the background, text fields, a sex icon and a star bar cut from a star image by rating. Tapping
 * a row opens TheAuctionDetailsActivity. Tapping the bid icon checks login and ownership, then
 * stores auctionId and calls TestTestData, which posts to xUrl. TextTextHandler reads the reply
 * and opens BidDingOneActivity or BidDingTwoActivity. The fields auctionId and bUserId are set in
 * the click handler before the request and read later by the request and the reply handler, so the
 * most recent tap decides both.
 */
package com.example.administrator.community.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.ConsultingTheAuctionInfo;
import com.example.administrator.community.BidDingOneActivity;
import com.example.administrator.community.BidDingTwoActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.TheAuctionDetailsActivity;
import com.example.administrator.community.Utils.Utils;
import com.example.administrator.community.View.PoritionView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-supplied list of ConsultingTheAuctionInfo rows, bound to the activity it
 * starts screens from.
 */
public class ConsultingTheAuctionAdapter extends BaseAdapter {

    private String url = "api/Auction/TestAuctionAddPrice";
    /**
     * Relative path for the bid request; TestTestData appends uid and auctionId as query
     * parameters.
     */
    private String xUrl = "api/Auction/TestTestAddPriceOrOnePrice";
    private Activity activity;
    /**
     * Holder of the row being bound right now; every getView call reassigns it, so callbacks that
     * run later must not read it.
     */
    private ViewHolder mHolder;
    private LayoutInflater inflater;
    private List<ConsultingTheAuctionInfo> consultingTheAuctionInfoArrayList;
    /**
     * screenWidth and screenHeight start at 0 and are only read in this class, to compute the
     * offsets passed to PoritionView.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Overwritten by every getView call; it holds the star bitmap cut for the row bound most
     * recently.
     */
    private Bitmap picNewRes;
    /**
     * Both are set only in the bid click handler: userId is the row owner's id, and auctionId is
     * read later by TestTestData and by the reply handler.
     */
    private String userId, auctionId;
    /**
     * The logged-in user's id, read from the USERID preference, sent as uid in the bid request.
     */
    private String bUserId;

    /**
     * 处理加价或一口价请求的结果
     */
    private Handler TextTextHandler = new Handler() {
        // Runs when the bid request replies and picks the bidding screen from the result object's
        // isAddPrice flag.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 2 is handled, the same code TestTestData passes to postResult; other
            // codes do nothing.
            switch (msg.what) {
                case 2:
                    String accessToData = (String) msg.obj;
                    Log.e("=========", "============== accessToData()=" + accessToData);
                    try {
                        JSONObject jsonObject = new JSONObject(accessToData);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("result");
                        // optString gives an empty string for a missing isAddPrice, which leads to
                        // the else branch. getString throws for a missing time or price, the catch
                        // only prints it, and then no screen opens.
                        String isAddPrice = jsonObjectData.optString("isAddPrice");
                        String beginTime = jsonObjectData.getString("beginTime");
                        String endTime = jsonObjectData.getString("endTime");
                        String maxBidPrice = jsonObjectData.getString("maxBidPrice");
                        String oldBidPrice = jsonObjectData.getString("oldBidPrice");

                        Log.e("=========", "============== isAddPrice=" + isAddPrice);

                        // Only the exact string "false" opens BidDingTwoActivity. Any other value
                        // opens BidDingOneActivity, which also receives both prices.
                        if (isAddPrice.equals("false")) {
                            Intent intent = new Intent(activity, BidDingTwoActivity.class);
                            intent.putExtra("beginTime", beginTime);
                            intent.putExtra("endTime", endTime);
                            // auctionId comes from the field set by the last bid tap, not from the
                            // reply.
                            intent.putExtra("auctionId", auctionId);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, BidDingOneActivity.class);
                            intent.putExtra("beginTime", beginTime);
                            intent.putExtra("endTime", endTime);
                            intent.putExtra("auctionId", auctionId);
                            intent.putExtra("maxBidPrice", maxBidPrice);
                            intent.putExtra("oldBidPrice", oldBidPrice);
                            activity.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };


    /**
     * Stores the list reference itself, so getCount and getView see whatever the list holds when
     * they run.
     */
    public ConsultingTheAuctionAdapter(List<ConsultingTheAuctionInfo> consultingTheAuctionInfoArrayList, Activity activity) {
        this.consultingTheAuctionInfoArrayList = consultingTheAuctionInfoArrayList;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return consultingTheAuctionInfoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultingTheAuctionInfoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and its views are cached in the tag. A recycled row gets them
        // back from the tag, so every field below must be set again for the new position.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_consulting_the_auction_item, null);
            mHolder.consulting_the_auction_item = (RelativeLayout) convertView.findViewById(R.id.consulting_the_auction_item);

            mHolder.consulting_the_auction_head = (ImageView) convertView.findViewById(R.id.consulting_the_auction_head);
            mHolder.consulting_the_auction_of = (TextView) convertView.findViewById(R.id.consulting_the_auction_of);
            mHolder.consulting_the_auction_nick = (TextView) convertView.findViewById(R.id.consulting_the_auction_nick);
            mHolder.consulting_the_auction_sex = (ImageView) convertView.findViewById(R.id.consulting_the_auction_sex);
            mHolder.consulting_the_auction_location = (TextView) convertView.findViewById(R.id.consulting_the_auction_location);
            mHolder.consulting_the_auction_level = (TextView) convertView.findViewById(R.id.consulting_the_auction_level);
            mHolder.consulting_the_auction_data = (TextView) convertView.findViewById(R.id.consulting_the_auction_data);
            mHolder.consulting_the_auction_number = (TextView) convertView.findViewById(R.id.consulting_the_auction_number);
            mHolder.consulting_the_auction_the_price = (TextView) convertView.findViewById(R.id.consulting_the_auction_the_price);
            mHolder.consulting_the_auction_score = (ImageView) convertView.findViewById(R.id.consulting_the_auction_score);
            mHolder.consulting_the_auction_paima = (ImageView) convertView.findViewById(R.id.consulting_the_auction_paima);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final ConsultingTheAuctionInfo consultingTheAuctionInfo = consultingTheAuctionInfoArrayList.get(position);

        /**
         * 将字符串转换成日期
         */
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Both strings must match yyyy-MM-dd HH:mm:ss. If either fails to parse, the empty
            // catch leaves the badge text and bid icon as they were.
            Date d1 = df.parse(consultingTheAuctionInfo.getAuctionEndTime());
            Date d2 = df.parse(Utils.getCurrentTime());

            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            // The gap is split into whole days, hours and minutes. For example, 98,430,000 ms is 1
            // day plus 3 h plus 20 min plus 30 s, which gives days 1, hours 3 and minutes 20.
            long days = diff / (1000 * 60 * 60 * 24);

            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

            mHolder.consulting_the_auction_of.getBackground().setAlpha(150);// 0~255透明度值

            // A past end time gives a negative diff, and division truncating toward zero then
            // makes all three parts zero or negative. Under a minute left also gives zeros, so 40
            // s remaining shows the ended text and hides the bid icon.
            if (days <= 0 && hours <= 0 && minutes <= 0) {
                mHolder.consulting_the_auction_of.setText("已结束");
                mHolder.consulting_the_auction_paima.setVisibility(View.GONE);
            } else if (days <= 0 && hours <= 0) {
                // Under an hour left shows minutes only, for example 59 min becomes "59分".
                mHolder.consulting_the_auction_of.setText(minutes + "分");
                mHolder.consulting_the_auction_paima.setVisibility(View.VISIBLE);
            } else if (days <= 0) {
                mHolder.consulting_the_auction_of.setText(hours + "小时" + minutes + "分");
                mHolder.consulting_the_auction_paima.setVisibility(View.VISIBLE);
            } else {
                // A day or more shows days and hours and drops minutes; the 98,430,000 ms example
                // shows "1天3小时".
                mHolder.consulting_the_auction_of.setText(days + "天" + hours + "小时");
                mHolder.consulting_the_auction_paima.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }

        /**
         * 用户头像设置
         */
        final String imageUrl = consultingTheAuctionInfo.getFace();
        // The tag records which URL this ImageView is waiting for, so the async callback can
        // detect that the row was recycled.
        mHolder.consulting_the_auction_head.setTag(imageUrl);
        // Clears any avatar left from a recycled row until the download finishes.
        mHolder.consulting_the_auction_head.setImageResource(R.mipmap.default_head);
        // The tag was just set to imageUrl, so in effect this only skips loading when the URL is
        // the empty string.
        if (!mHolder.consulting_the_auction_head.getTag().equals("") && mHolder.consulting_the_auction_head.getTag().equals(imageUrl)) {
            // Captured in a final local because mHolder will point at another row by the time the
            // callback runs.
            final ImageView headView = mHolder.consulting_the_auction_head;
            // Caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // 列表项可能已被复用，只在头像仍对应该地址时设置
                    if (imageUrl.equals(headView.getTag())) {
                        headView.setImageBitmap(loadedImage);
                    }
                }
            });
        }

        // The server sends the literal string "null" for absent values, and it is shown as empty
        // text. Area, grade, number and price below follow the same rule.
        if (consultingTheAuctionInfo.getNickName().
                equals("null")) {
            mHolder.consulting_the_auction_nick.setText("");
        } else {
            mHolder.consulting_the_auction_nick.setText(consultingTheAuctionInfo.getNickName());
        }
        /**
         * 显示性别
         */
        if (consultingTheAuctionInfo.getSex().
                equals("1")) {
            // "1" shows the male icon, "2" the female icon, and any other value hides the sex
            // icon.
            mHolder.consulting_the_auction_sex.setImageResource(R.mipmap.icon_male);
        } else if (consultingTheAuctionInfo.getSex().
                equals("2")) {
            mHolder.consulting_the_auction_sex.setImageResource(R.mipmap.icon_female);
        } else {
            mHolder.consulting_the_auction_sex.setVisibility(View.GONE);
        }

        /**
         * 显示时间段
         */
        String beginTime = consultingTheAuctionInfo.getBeginTime();
        String endTime = consultingTheAuctionInfo.getEndTime();
        // Builds "yyyy-MM-dd HH:mm~HH:mm" from the first 16 characters of the begin time and
        // characters 11 to 15 of the end time. Either string shorter than 16 yields "null", which
        // is later shown as empty.
        String time = (beginTime.length() < 16 || endTime.length() < 16) ? "null"
                : beginTime.substring(0, 16) + "~" + endTime.substring(11, 16);
        // Dashes become dots in the date part. The "null" marker has no dash, so the check below
        // still matches it.
        String Time = time.replace("-", ".");
        if (Time.equals("null")) {
            mHolder.consulting_the_auction_data.setText("");
        } else {
            mHolder.consulting_the_auction_data.setText(Time);
        }

        if (consultingTheAuctionInfo.getAreaName().
                equals("null")) {
            mHolder.consulting_the_auction_location.

                    setText("");

        } else

        {
            mHolder.consulting_the_auction_location.

                    setText(consultingTheAuctionInfo.getAreaName());

        }

        if (consultingTheAuctionInfo.getGradeName().
                equals("null")) {
            mHolder.consulting_the_auction_level.

                    setText("");

        } else

        {
            mHolder.consulting_the_auction_level.

                    setText(consultingTheAuctionInfo.getGradeName());

        }

        if (consultingTheAuctionInfo.getAuctionNumber().
                equals("null")) {
            mHolder.consulting_the_auction_number.

                    setText("");

        } else

        {
            mHolder.consulting_the_auction_number.

                    setText(consultingTheAuctionInfo.getAuctionNumber());

        }

        if (consultingTheAuctionInfo.getBidPrice().
                equals("null")) {
            mHolder.consulting_the_auction_the_price.

                    setText("");

        } else

        {
            mHolder.consulting_the_auction_the_price.

                    setText(consultingTheAuctionInfo.getBidPrice());

        }

        // Decodes the full star image on every getView; its full width stands for five stars.
        Bitmap picRes = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_star_color);
        int picHeight = picRes.getHeight();// 得到原图的高和宽
        // Stays at full width for "5" and for any rating string not listed below.
        int picWidth = picRes.getWidth() * 1;// 按照压缩比例得到新图的宽和高
        /**
         *显示评星
         */
        if (consultingTheAuctionInfo.getCommentNum().equals("0.5")) {
            // Each half star keeps another tenth of the image width. For "3.5" the width factor is
            // 0.7, so a 200 px image is cut to 140 px.
            picWidth = (int) (picRes.getWidth() * 0.1);
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("1")) {
            picWidth = (int) (picRes.getWidth() * 0.2);
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("1.5")) {
            picWidth = (int) (picRes.getWidth() * 0.3);
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("2")) {
            picWidth = (int) (picRes.getWidth() * 0.4);
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("2.5")) {
            picWidth = (int) (picRes.getWidth() * 0.5);
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("3")) {
            picWidth = (int) (picRes.getWidth() * 0.6);
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("3.5")) {
            picWidth = (int) (picRes.getWidth() * 0.7);
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("4")) {
            picWidth = (int) (picRes.getWidth() * 0.8);
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("4.5")) {
            picWidth = (int) (picRes.getWidth() * 0.9);
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("5")) {
            mHolder.consulting_the_auction_score.setVisibility(View.VISIBLE);
        } else if (consultingTheAuctionInfo.getCommentNum().equals("0")) {
            mHolder.consulting_the_auction_score.setVisibility(View.GONE);
        }

        // Keeps the left picWidth pixels at full height, so the visible share of stars matches the
        // rating.
        picNewRes = Bitmap.createBitmap(picRes, 0, 0, picWidth, picHeight);
        PoritionView poritionView = new PoritionView(activity);
        // The offsets are half the spare width and height around the cut bitmap.
        poritionView.setBitmapShow(picNewRes, (screenWidth - picWidth) / 2, (screenHeight - picHeight) / 2);
        mHolder.consulting_the_auction_score.setImageBitmap(picNewRes);


        /**
         * 竞价
         */
        mHolder.consulting_the_auction_paima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact preference value "true" counts as logged in; anything else,
                // including an absent value, opens the login screen.
                if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {

                    activity.startActivity(new Intent(activity, LoginActivity.class));

                } else {
                    // Compares the row owner with the logged-in user, so an auction cannot be bid
                    // on by its own owner.
                    userId = consultingTheAuctionInfo.getUserId();
                    bUserId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");

                    if (userId.equals(bUserId)) {
                        WinToast.toast(activity, "自己不能竞拍");
                    } else {
                        /**
                         * 将字符串转换成日期
                         */
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // This uses the auction start time, not the end time used for the
                            // badge. A start time now or in the past sends the request. Otherwise
                            // a toast shows the wait time from its largest non-zero unit.
                            Date d1 = df.parse(consultingTheAuctionInfo.getAuctionBeginTime());
                            Date d2 = df.parse(Utils.getCurrentTime());

                            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
                            // The same day, hour and minute split as the badge, applied to the
                            // time until start.
                            long days = diff / (1000 * 60 * 60 * 24);
                            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

                            // auctionId must be stored before TestTestData, because both the
                            // request and the reply handler read the field.
                            if (days <= 0 && hours <= 0 && minutes <= 0) {
                                auctionId = consultingTheAuctionInfo.getId();
                                TestTestData();
                            } else if (days > 0) {
                                WinToast.toast(activity, "拍卖还有" + days + "天" + hours + "小时" + minutes + "分钟开始");
                            } else if (hours > 0) {
                                WinToast.toast(activity, "拍卖还有" + hours + "小时" + minutes + "分钟开始");
                            } else {
                                WinToast.toast(activity, "拍卖还有" + minutes + "分钟开始");
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });


        // Opens the detail screen with the entry id in the "id" extra, whatever the auction state.
        mHolder.consulting_the_auction_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, TheAuctionDetailsActivity.class)
                        .putExtra("id", consultingTheAuctionInfo.
                                getId()));

                Log.i("===================", "====consultingTheAuctionInfo.getId()=" + consultingTheAuctionInfo.getId());
            }
        });

        return convertView;
    }

    /**
     * Sends the bid request only when the network is available, otherwise it shows a toast. The
     * query uses the bUserId and auctionId fields set by the last bid tap.
     */
    private void TestTestData() {
        if (!ActivityUtil.isNetWorkAvailable(activity)) {
            WinToast.toast(activity, R.string.network_error_info);
        } else {
            // The handler is given to the RequestTokenMore constructor before the static
            // postResult call, whose last argument 2 is the code the handler's switch handles.
            new RequestTokenMore(TextTextHandler);
            RequestTokenMore.postResult(xUrl + "?uid=" + bUserId + "&auctionId=" + auctionId,
                    activity, null, null, 2);
        }
    }

    /**
     * Cached row views, stored in each row's tag by getView and restored from it.
     */
    private static class ViewHolder {
        RelativeLayout consulting_the_auction_item;

        ImageView consulting_the_auction_head, consulting_the_auction_sex, consulting_the_auction_score, consulting_the_auction_paima;
        TextView consulting_the_auction_of, consulting_the_auction_nick, consulting_the_auction_location, consulting_the_auction_level,
                consulting_the_auction_data, consulting_the_auction_number, consulting_the_auction_the_price;
    }
}
