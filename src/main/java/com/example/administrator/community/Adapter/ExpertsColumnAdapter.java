/*
 * Binds expert records to list rows, each showing an asynchronously loaded avatar, nickname, sex
 * icon, area, summary and signature. getView reuses rows through a holder kept in the view's tag
 * and tags the avatar view with the URL it should show. The image loader's callback draws the
 * bitmap only if that tag still matches. Text fields treat the literal string "null" as empty, and
 * tapping a row opens the expert details screen with the record's id.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.ExpertsColumnInfo;
import com.example.administrator.community.ExpertsDetailsActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ExpertsColumnAdapter extends BaseAdapter {
    private Context context;
    private List<ExpertsColumnInfo> expertsColumnInfoArrayList;
    private LayoutInflater inflater;
    /**
     * Holder of the row currently being bound, replaced at the start of each getView call.
     */
    private ViewHolder mHolder;

    public ExpertsColumnAdapter(Context context, List<ExpertsColumnInfo> expertsColumnInfoArrayList) {
        this.context = context;
        this.expertsColumnInfoArrayList = expertsColumnInfoArrayList;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return expertsColumnInfoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return expertsColumnInfoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null view means nothing to recycle, so the item layout is inflated and its children
        // cached in a new holder stored as the view's tag.
        if (view == null) {
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_experts_column_item, null);

            mHolder.experts_column_item = (LinearLayout) view.findViewById(R.id.experts_column_item);

            mHolder.experts_column_head = (RoundImageView) view.findViewById(R.id.experts_column_head);
            mHolder.experts_column_nick = (TextView) view.findViewById(R.id.experts_column_nick);
            mHolder.experts_column_sex = (ImageView) view.findViewById(R.id.experts_column_sex);
            mHolder.experts_column_location = (TextView) view.findViewById(R.id.experts_column_location);
            mHolder.experts_column_introduction_to_the = (TextView) view.findViewById(R.id.experts_column_introduction_to_the);
            mHolder.experts_column_content = (TextView) view.findViewById(R.id.experts_column_content);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        final ExpertsColumnInfo expertsColumnInfo = expertsColumnInfoArrayList.get(position);
        String imageUrl = expertsColumnInfo.getFace();

        // The avatar's tag records which URL this row now wants, and the default head is shown at
        // once so a recycled row does not keep the previous expert's picture while loading.
        mHolder.experts_column_head.setTag(imageUrl);
        mHolder.experts_column_head.setImageResource(R.mipmap.default_head);

        // An empty URL leaves the default head in place and starts no load.
        if (!mHolder.experts_column_head.getTag().equals("")) {
            if (mHolder.experts_column_head.getTag().equals(imageUrl)) {
                // Loaded bitmaps are cached in memory and on disk and decoded as RGB_565, two
                // bytes per pixel instead of the four of ARGB_8888.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // the row's own holder, since mHolder is rebound for later rows before loading ends
                final ViewHolder holder = mHolder;
                ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // By the time loading ends this view may have been rebound to another
                        // expert with a different URL tag; comparing the URI with the current tag
                        // drops such stale bitmaps.
                        if (imageUri.equals(holder.experts_column_head.getTag())) {
                            holder.experts_column_head.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
        }


        // The literal text "null", not a null reference, is what this check blanks out; the same
        // rule holds for area, summary and signature below.
        if (expertsColumnInfo.getNickName().equals("null")) {
            mHolder.experts_column_nick.setText("");
        } else {
            mHolder.experts_column_nick.setText(expertsColumnInfo.getNickName());
        }
        // "1" shows the male icon, "2" the female icon, and any other value hides the sex view.
        if (expertsColumnInfo.getSex().equals("1")) {
            mHolder.experts_column_sex.setImageResource(R.mipmap.icon_male);
        } else if (expertsColumnInfo.getSex().equals("2")) {
            mHolder.experts_column_sex.setImageResource(R.mipmap.icon_female);
        } else {
            mHolder.experts_column_sex.setVisibility(View.GONE);
        }

        if (expertsColumnInfo.getAreaName().equals("null")) {
            mHolder.experts_column_location.setText("");
        } else {
            mHolder.experts_column_location.setText(expertsColumnInfo.getAreaName());
        }
        if (expertsColumnInfo.getSummary().equals("null")) {
            mHolder.experts_column_introduction_to_the.setText("");
        } else {
            mHolder.experts_column_introduction_to_the.setText(expertsColumnInfo.getSummary());
        }
        if (expertsColumnInfo.getSignature().equals("null")) {
            mHolder.experts_column_content.setText("");
        } else {
            mHolder.experts_column_content.setText(expertsColumnInfo.getSignature());
        }

        // Re-registered on each bind with the current record captured, so the details screen gets
        // the id of the tapped position.
        mHolder.experts_column_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ExpertsDetailsActivity.class)
                        .putExtra("id",expertsColumnInfo.getId()));
            }
        });



        return view;
    }

    /**
     * Static holder for one row's child views, stored in the row's tag.
     */
    private static class ViewHolder {
        LinearLayout experts_column_item;
        RoundImageView experts_column_head;
        TextView experts_column_nick;
        ImageView experts_column_sex;
        TextView experts_column_location;
        TextView experts_column_introduction_to_the;
        TextView experts_column_content;

    }
}
