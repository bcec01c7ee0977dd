/*
 * Binds a list of activity-center entries to rows from the adapter_activity layout, one entry per
 * position. getView reuses a recycled row through a Holder kept in the view's tag. It then fills
 * the picture, the ended badge, title, summary, sign-up count and start date, and sets a click
 * that opens ActivityDetailActivity for that entry. Pictures arrive through the shared
 * ImageLoader, and the list passed in is read directly, not copied, on every call.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.ActivityDetailActivity;
import com.example.administrator.community.Bean.ActivityCeterVO;
import com.example.administrator.community.R;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.app.utils.XlzxUtil;

import java.util.List;

public class ActivityCenterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, so changes the caller makes appear in getCount and getView once
     * notifyDataSetChanged is called.
     */
    List <ActivityCeterVO.ActivityCenterMessage> list;

    public ActivityCenterAdapter(Context context, List <ActivityCeterVO.ActivityCenterMessage> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder mHolder;
        // Child views are inflated and looked up only for a fresh row; a recycled row brings its
        // Holder back through getTag.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_activity, null);
            mHolder.activity_center_item = (RelativeLayout) convertView.findViewById(R.id.activity_center_item);
            mHolder.psychological_test_image=(RoundImageView)convertView.findViewById(R.id.psychological_test_image);
            mHolder.iv_ending= (ImageView) convertView.findViewById(R.id.iv_ending);
            mHolder.psychological_test_title_text = (TextView) convertView.findViewById(R.id.psychological_test_title_text);
            mHolder.psychological_test_description_text = (TextView) convertView.findViewById(R.id.psychological_test_description_text);
            mHolder.prise_count_text = (TextView) convertView.findViewById(R.id.prise_count_text);
            mHolder.activity_center_date = (TextView) convertView.findViewById(R.id.activity_center_date);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
          final ActivityCeterVO.ActivityCenterMessage activityCenterMessage = list.get(position);
        if (activityCenterMessage.imageUrl!=null&&!activityCenterMessage.imageUrl.equals("")) {
            String temUri=activityCenterMessage.imageUrl;
            // The stored path loses its first three characters before being appended to
            // XlzxUtil.HTTP_IMAGE_URL, so a value such as "abcpic/1.png" loads HTTP_IMAGE_URL +
            // "pic/1.png"; a value shorter than three characters throws
            // StringIndexOutOfBoundsException.
            final String       imageUri=XlzxUtil.HTTP_IMAGE_URL+temUri .substring(3);
            Log.i("",""+imageUri);
            // The tag records which entry this row currently shows; the load callback compares it
            // before setting the picture, so a late image stays out of a recycled row.
            mHolder.psychological_test_image.setTag(activityCenterMessage.imageUrl);
            // Shows the default icon at once, so a recycled row does not keep the previous entry's
            // picture while the new one loads.
            mHolder.psychological_test_image.setImageResource(R.mipmap.icon_gj_hd);
            if (mHolder.psychological_test_image.getTag()!=null&&mHolder.psychological_test_image.getTag().equals(activityCenterMessage.imageUrl)){
                // 使用ImageLoader来获取图片
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                // loadImage is not bound to the view, so the callback checks the row's tag to
                // confirm this holder still serves the same entry when the load finishes.
                ImageLoader.getInstance().loadImage(imageUri, options,
                        new SimpleImageLoadingListener() {
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (activityCenterMessage.imageUrl.equals(mHolder.psychological_test_image.getTag())) {
                                    mHolder.psychological_test_image.setImageBitmap(loadedImage);
                                }
                            }
                        });
            }
        }else  {
            // Clearing the tag makes any load still pending for this row's earlier entry fail its
            // equals check, so the default icon stays.
            mHolder.psychological_test_image.setTag(null);
            mHolder.psychological_test_image.setImageResource(R.mipmap.icon_gj_hd);
        }
        // isEnd is a string flag: only the exact text "true" shows the ended badge, and a null
        // isEnd throws here.
        if (activityCenterMessage.isEnd.equals("true")){
            mHolder.iv_ending.setVisibility(View.VISIBLE);
        }else {
            mHolder.iv_ending.setVisibility(View.GONE);
        }
        // Concatenating with an empty string turns a null field into the text "null" instead of
        // throwing.
        mHolder.psychological_test_title_text.setText(""+activityCenterMessage.title);
        mHolder.psychological_test_description_text.setText(""+activityCenterMessage.summary);
        // The sign-up count is followed by a suffix meaning people registered, so a count of 12
        // shows "12人报名".
        mHolder.prise_count_text.setText( activityCenterMessage.joinNumber+"人报名");
        mHolder.activity_center_date.setText(""+activityCenterMessage.startDate);
        // The listener is set on every bind, not only at inflation, so a recycled row opens the
        // entry it now shows.
        mHolder.activity_center_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the entry id and its current sign-up count as the
                // extras "id" and "joinNumber".
                context.startActivity(new Intent(context,ActivityDetailActivity.class).putExtra("id",activityCenterMessage.id)
                        .putExtra("joinNumber",activityCenterMessage.joinNumber));
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views, so findViewById runs once per inflated row rather than on each
     * bind.
     */
    private static class Holder {
        RelativeLayout activity_center_item;
        RoundImageView psychological_test_image;
        TextView psychological_test_title_text;
        TextView psychological_test_description_text;
        ImageView iv_ending;
        TextView prise_count_text;
        TextView activity_center_date;
    }
}
