/*
 * Backs a list of auction bids: each row shows the bidder's head image, nickname, bid price, and
 * how long ago the record was modified, taken from one AustionDetailsInfo per position. Rows are
 * reused through a Holder kept as the view's tag. The head image loads asynchronously through the
 * shared ImageLoader, with the URL tag guarding against rows that were reused meanwhile. The
 * relative time is recomputed against the device clock each time a row is bound. Rows have no
 * click handlers.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.community.Bean.AustionDetailsInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

// 拍卖详情 item
public class AustionDetailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * The list is kept by reference, so changes show after notifyDataSetChanged.
     */
    private List<AustionDetailsInfo> austionDetailsInfoList;


    public AustionDetailsAdapter(Context context, List<AustionDetailsInfo> austionDetailsInfoList) {
        this.context = context;
        this.austionDetailsInfoList = austionDetailsInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return austionDetailsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return austionDetailsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder mHolder;
        // With no recycled row, the layout is inflated and its four children are found once, then
        // kept in a Holder stored as the view's tag.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_austion_details_item, null);
            mHolder.austion_details_item_head = (RoundImageView) convertView.findViewById(R.id.austion_details_item_head);
            mHolder.austion_details_item_nick = (TextView) convertView.findViewById(R.id.austion_details_item_nick);
            mHolder.austion_details_item_money = (TextView) convertView.findViewById(R.id.austion_details_item_money);
            mHolder.austion_details_item_item = (TextView) convertView.findViewById(R.id.austion_details_item_item);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        final AustionDetailsInfo austionDetailsInfo = austionDetailsInfoList.get(position);
        String imageUrl = austionDetailsInfo.getFace();

        // The tag marks the URL this row now wants, so a late image callback can tell whether the
        // row was reused. The default head shows meanwhile.
        mHolder.austion_details_item_head.setTag(imageUrl);
        mHolder.austion_details_item_head.setImageResource(R.mipmap.default_head);
        // The tag equals imageUrl at this point, so the empty branch is taken for an empty-string
        // URL, and that row keeps the default head.
        if (mHolder.austion_details_item_head.getTag().equals("") || !mHolder.austion_details_item_head.getTag().equals(imageUrl)) {

        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // The callback compares the loaded URI with this holder's current tag. If the row was
            // rebound to another URL, the late bitmap is dropped.
            final Holder finalMHolder1 = mHolder;
            ImageLoader.getInstance().loadImage(imageUrl, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            if (imageUri.equals(finalMHolder1.austion_details_item_head.getTag())) {
                                finalMHolder1.austion_details_item_head
                                        .setImageBitmap(loadedImage);
                            }
                        }

                    });
        }

        // The literal text "null" shows as blank, and each branch sets the text so a reused row
        // loses old values.
        if (austionDetailsInfo.getNickName().equals("null")) {
            mHolder.austion_details_item_nick.setText("");
        } else {
            mHolder.austion_details_item_nick.setText(austionDetailsInfo.getNickName());
        }

        if (austionDetailsInfo.getBidPrice().equals("null")) {
            mHolder.austion_details_item_money.setText("");
        } else {
            mHolder.austion_details_item_money.setText(austionDetailsInfo.getBidPrice());
        }

        // modifiedDate must match yyyy-MM-dd HH:mm:ss and is parsed in the device's default time
        // zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

        // Any exception in this block, such as a null or malformed date, skips setting the time
        // text.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间

            Date d1 = df.parse(austionDetailsInfo.getModifiedDate());
            // diff is the elapsed time in milliseconds. days, hours and minutes each count whole
            // units of that same span, truncated; for example, 90 minutes gives days 0, hours 1
            // and minutes 90.
            long diff = curDate.getTime() - d1.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff / (60 * 60 * 1000));
            long minutes = (diff / (60 * 1000));

            if ((days - 2) > 0) {
                // More than two whole days shows the stored timestamp minus its last three
                // characters, which drops the ":ss" seconds.
                mHolder.austion_details_item_item.setText(austionDetailsInfo.getModifiedDate().substring(0, austionDetailsInfo.getModifiedDate().length() - 3));
            } else if ((days - 1) > 0) {
                // Reached when days is exactly 2; the label means "the day before yesterday".
                mHolder.austion_details_item_item.setText("前天");
            } else if ((hours - 24) > 0) {
                // Reached when days is 1 and hours is above 24; the label means "yesterday". At
                // exactly 24 whole hours, say 24h30m, this test fails and the next branch shows
                // "24 hours ago".
                mHolder.austion_details_item_item.setText("昨天");
            } else if ((minutes - 60) > 0) {
                // Above 60 minutes, the text shows whole hours ago; for example, 61 minutes gives
                // 1 and 150 minutes gives 2.
                mHolder.austion_details_item_item.setText(hours + "小时前");
            } else if ((minutes - 1) > 0) {
                // From 2 to 60 minutes, the text shows the minute count; exactly 60 minutes
                // appears as 60 minutes, not 1 hour.
                mHolder.austion_details_item_item.setText(minutes + "分钟前");
            } else {
                // One minute or less, or a timestamp ahead of the device clock, gives a negative
                // or zero count and shows "just now".
                mHolder.austion_details_item_item.setText("刚刚");
            }

        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Holds one row's child views so that reuse skips findViewById.
     */
    private class Holder {
        RoundImageView austion_details_item_head;
        TextView austion_details_item_nick;
        TextView austion_details_item_money;
        TextView austion_details_item_item;
    }


}
