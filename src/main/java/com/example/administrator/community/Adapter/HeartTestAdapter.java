/*
 * Lists HeartTestVO.HeartTestMessage entries as adapter_psychological_test rows with an image, a
 * title and a summary, and opens PsyTestDetailActivity with the entry's id when a row is tapped.
 * Rows are reused through a Holder kept as the view's tag. Each image loads asynchronously from a
 * URL built out of the entry's relative path. The row's tag holds that raw path, and a late bitmap
 * is drawn only if the tag still matches the entry it was requested for.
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

import com.example.administrator.community.Bean.HeartTestVO;
import com.example.administrator.community.PsyTestDetailActivity;
import com.example.administrator.community.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.app.utils.XlzxUtil;

import java.util.List;

public class HeartTestAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller must call notifyDataSetChanged after changing it.
     */
    List<HeartTestVO.HeartTestMessage> list;

    public HeartTestAdapter(Context context, List<HeartTestVO.HeartTestMessage> list) {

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Local for each call, so concurrent binds never share a holder.
        Holder mHolder;

        if (convertView == null) {

            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_psychological_test, null);
            mHolder.heart_test_item = (RelativeLayout) convertView.findViewById(R.id.heart_test_item);
            mHolder.psychological_test_image = (ImageView) convertView.findViewById(R.id.psychological_test_image);
            mHolder.psychological_test_title_text = (TextView) convertView.findViewById(R.id.psychological_test_title_text);
            mHolder.psychological_test_description_text = (TextView) convertView.findViewById(R.id.psychological_test_description_text);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        // Final so the image callback and the click listener can capture this row's entry.
        final HeartTestVO.HeartTestMessage heartTestMessage = list.get(position);
        if (heartTestMessage.imageUrl != null && !heartTestMessage.imageUrl.equals("")) {
            // Captured for the asynchronous callback, which may run after this row has been
            // rebound.
            final Holder holder = mHolder;

            // Drops the first three characters of the path and prefixes XlzxUtil.HTTP_IMAGE_URL.
            // For example, "../upload/t.png" becomes HTTP_IMAGE_URL + "upload/t.png". The path
            // must be at least three characters long, or substring throws.
            String imageUrl = XlzxUtil.HTTP_IMAGE_URL + heartTestMessage.imageUrl.substring(3);
            Log.i("", "" + imageUrl);
            // The tag is the raw path, not the built URL, and the callback compares against the
            // raw path to match.
            mHolder.psychological_test_image.setTag(heartTestMessage.imageUrl);
            // The placeholder covers any image left from the row's previous entry until the new
            // bitmap arrives.
            mHolder.psychological_test_image.setImageResource(R.mipmap.icon_normal_image);
            if (mHolder.psychological_test_image.getTag() != null && mHolder.psychological_test_image.getTag().equals(heartTestMessage.imageUrl)) {

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        // A late callback for an item this row no longer shows is ignored.
                        if (heartTestMessage.imageUrl.equals(holder.psychological_test_image.getTag())) {
                            holder.psychological_test_image.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
        } else {

            // Clearing the tag makes any pending callback for this row fail its match, so no stale
            // image is drawn over the placeholder.
            mHolder.psychological_test_image.setTag(null);
            mHolder.psychological_test_image.setImageResource(R.mipmap.icon_normal_image);
        }


        mHolder.psychological_test_title_text.setText(heartTestMessage.name);
        mHolder.psychological_test_description_text.setText(heartTestMessage.summary);
        // A new listener is set on every bind, replacing the one from the row's previous entry.
        mHolder.heart_test_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the entry's id under the "id" extra.
                context.startActivity(new Intent(context, PsyTestDetailActivity.class).putExtra("id", heartTestMessage.id));
            }
        });

        return convertView;
    }

    /**
     * Static, so it holds only the row's child views and no reference to the adapter.
     */
    private static class Holder {

        RelativeLayout heart_test_item;
        ImageView psychological_test_image;
        TextView psychological_test_title_text;
        TextView psychological_test_description_text;
    }
}
