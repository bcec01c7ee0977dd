/*
 * Binds an expert's published items to list rows, labeling each as a short thought, video or
 * article. getView resolves the item's image URL, either as given when it starts with http or by
 * joining XlzxUtil's image base with the rest of the path. It then fills the title and summary
 * fields according to the item kind. Tapping a row opens the recommendation detail screen with the
 * item's id.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.ExpertsDetailsInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.RecommendDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.utils.XlzxUtil;

import java.util.List;

public class ExpertsDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<ExpertsDetailsInfo> expertsDetailsInfoList;
    private LayoutInflater inflater;

    public ExpertsDetailsAdapter(Context context, List<ExpertsDetailsInfo> expertsDetailsInfoList) {
        this.context = context;
        this.expertsDetailsInfoList = expertsDetailsInfoList;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return expertsDetailsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return expertsDetailsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder mHolder;
        // Inflation and child lookup happen only for a null view; a recycled row reuses the holder
        // in its tag.
        if (view == null) {
            mHolder = new Holder();
            view = inflater.inflate(R.layout.adapter_experts_details_item, null);

            mHolder.experts_details_item = (LinearLayout) view.findViewById(R.id.experts_details_item);

            mHolder.experts_details_head = (ImageView) view.findViewById(R.id.experts_details_head);

            mHolder.experts_details_type = (TextView) view.findViewById(R.id.experts_details_type);
            mHolder.experts_details_data = (TextView) view.findViewById(R.id.experts_details_data);


            mHolder.experts_details_title = (TextView) view.findViewById(R.id.experts_details_title);

            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }

        final ExpertsDetailsInfo expertsDetailsInfo = expertsDetailsInfoList.get(position);
        // A null or empty image URL shows the default head; otherwise the resolved URL goes to the
        // image loader.
        if (expertsDetailsInfo.getImageUrl() != null && !expertsDetailsInfo.getImageUrl().equals("")) {
            String imageUrl = "";
            // Absolute URLs are kept unchanged when their first four characters are http, which
            // also covers https.
            if (expertsDetailsInfo.getImageUrl().substring(0, 4).equals("http")) {
                imageUrl = expertsDetailsInfo.getImageUrl();
            } else {
                // Any other path loses its first three characters before the base is prepended, so
                // a value such as abcimg/1.jpg becomes XlzxUtil.HTTP_IMAGE_URL plus img/1.jpg.
                imageUrl = XlzxUtil.HTTP_IMAGE_URL + expertsDetailsInfo.getImageUrl().substring(3);
            }
            ImageLoader.getInstance().displayImage(imageUrl, mHolder.experts_details_head);

            Log.i("========", "imageUrl==》" + imageUrl);
        } else {
            mHolder.experts_details_head.setImageResource(R.mipmap.default_head);
        }


        // Kinds are tested in order: the short-sentence flag wins over the video flag, and
        // anything with neither is shown as an article.
        if (expertsDetailsInfo.getIsShortSententce().equals("true")) {
            // For a short thought the title text goes into the data field and the title field is
            // cleared, and the literal "null" is shown as empty.
            mHolder.experts_details_type.setText("感想");

            mHolder.experts_details_title.setText("");
            if (expertsDetailsInfo.getTitle().equals("null")){
                mHolder.experts_details_data.setText("");
            }else {
                mHolder.experts_details_data.setText(expertsDetailsInfo.getTitle());
            }

        } else if (expertsDetailsInfo.getIsVideo().equals("true")) {
            // Videos and articles fill the same two fields the same way; only the type label
            // differs.
            mHolder.experts_details_type.setText("视频");

            if (expertsDetailsInfo.getTitle().equals("null")){
                mHolder.experts_details_title.setText("");
            }else {
                mHolder.experts_details_title.setText(expertsDetailsInfo.getTitle());
            }

            // The summary is shown in the data field.
            String summary = expertsDetailsInfo.getSummary();
            if (summary.equals("null")){
                mHolder.experts_details_data.setText("");
            }else {
                mHolder.experts_details_data.setText(summary);
            }
        } else {
            mHolder.experts_details_type.setText("文章");

            if (expertsDetailsInfo.getTitle().equals("null")){
                mHolder.experts_details_title.setText("");
            }else {
                mHolder.experts_details_title.setText(expertsDetailsInfo.getTitle());
            }

            String summary = expertsDetailsInfo.getSummary();
            if (summary.equals("null")){
                mHolder.experts_details_data.setText("");
            }else {
                mHolder.experts_details_data.setText(summary);
            }
        }

        // The listener is set on every bind so the id passed is the one for this position's
        // record.
        mHolder.experts_details_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, RecommendDetailActivity.class)
                        .putExtra("id", expertsDetailsInfo.getId()));
            }
        });
        return view;
    }

    /**
     * Static holder for one row's child views, kept in the row's tag.
     */
    private static class Holder {
        LinearLayout experts_details_item;
        ImageView experts_details_head;
        TextView experts_details_type;
        TextView experts_details_data;
        TextView experts_details_title;
    }
}
