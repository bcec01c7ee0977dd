/*
 * Fills a list with one row per article, showing a thumbnail, title and creation date from a
 * ConsultingArticlInfo, and opens RecommendDetailActivity with the article id when the row is
 * tapped. Rows are recycled through a Holder kept in each view's tag.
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

import com.example.administrator.community.Bean.ConsultingArticlInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.RecommendDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.utils.XlzxUtil;

import java.util.List;

public class ConsultingArticleAdapter extends BaseAdapter{

    private Context context;
    private List<ConsultingArticlInfo> consultingArticlInfoList;
    LayoutInflater inflater;

    /**
     * Stores the list by reference, so notifyDataSetChanged must be called after changing it.
     */
    public ConsultingArticleAdapter(Context context, List<ConsultingArticlInfo> consultingArticlInfoList){
        this.context            = context;
        this.consultingArticlInfoList     = consultingArticlInfoList;
        inflater                = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return consultingArticlInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultingArticlInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder mHolder = null;

        // Child views are inflated and cached only for a new row; a recycled row brings its Holder
        // back through getTag.
        if(convertView == null)
        {
            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.consulting_article_adapter_item, null);
            mHolder.consulting_article_tetil       = (LinearLayout)    convertView.findViewById(R.id.consulting_article_tetil);
            mHolder.consulting_article_personnel   = (ImageView)       convertView.findViewById(R.id.consulting_article_personnel);
            mHolder.consulting_article_headline    = (TextView)        convertView.findViewById(R.id.consulting_article_headline);
            mHolder.consulting_article_data        = (TextView)        convertView.findViewById(R.id.consulting_article_data);

            convertView.setTag(mHolder);
        }
        else
        {
            mHolder = (Holder)convertView.getTag();
        }

        final ConsultingArticlInfo consultingArticlInfo = consultingArticlInfoList.get(position);

        if (consultingArticlInfo.getImageUrl() != null && !consultingArticlInfo.getImageUrl().equals("")) {
            // The first three characters of the stored path are dropped and the rest is appended
            // to XlzxUtil.HTTP_IMAGE_URL; for a path "abcdef" the request goes to HTTP_IMAGE_URL +
            // "def". A non-empty path shorter than three characters makes substring throw
            // StringIndexOutOfBoundsException.
            String imageUrl= XlzxUtil.HTTP_IMAGE_URL + consultingArticlInfo.getImageUrl().substring(3);
            Log.i("",""+imageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, mHolder.consulting_article_personnel);//显示图片

        } else {
            // Without a path the placeholder icon is set, so a recycled row does not keep the
            // previous article's thumbnail.
            mHolder.consulting_article_personnel.setImageResource(R.mipmap.icon_normal_image);//显示图片
        }

        // The literal text "null" from the data is shown as a blank title; the date below follows
        // the same rule.
        if(consultingArticlInfo.getTitle().equals("null")){

            mHolder.consulting_article_headline.setText("");

        }else{

            mHolder.consulting_article_headline.setText(consultingArticlInfo.getTitle());

        }

        if(consultingArticlInfo.getCreatedDate().equals("null")){

            mHolder.consulting_article_data.setText("");

        }else{

            mHolder.consulting_article_data.setText(consultingArticlInfo.getCreatedDate());

        }

        // Rebound on every call so the captured article always matches the row's current position.
        mHolder.consulting_article_tetil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context, RecommendDetailActivity.class).putExtra("id",consultingArticlInfo.getId()));
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one article row.
     */
    private static class Holder {
        LinearLayout consulting_article_tetil;
        ImageView consulting_article_personnel;
        TextView consulting_article_headline;
        TextView consulting_article_data;
    }
}
