/*
 * Builds topic rows from CollectionTopicInfo entries. Each row shows the author's avatar, name,
 * grade, a group badge, the topic type and creation time, the title, and four counters. getView
 * inflates a row once and keeps its child views in a tag-stored Holder for reuse. Topics flagged
 * good get an inline image placed before the title through an ImageSpan. Every visible field is
 * set on each bind, so recycled rows never keep another topic's content.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.CollectionTopicInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.ImageViewUtils;

import java.util.List;

public class TopicAdapter extends  BaseAdapter{

    private Context context;
    LayoutInflater inflater;
    private List<CollectionTopicInfo> list;

    /**
     * Holds the child views found at inflation. Several holder fields are looked up but never
     * given values in getView, so they keep whatever the layout defines.
     */
    private static class Holder {
        LinearLayout ll_gerde;
        ImageView iv_head;
        TextView tv_nick;
        ImageView iv_label;
        TextView tv_grade;
        TextView tv_data;
        TextView tv_type;
        TextView tv_motto;
        TextView tv_messge;
        TextView tv_collect;
        TextView tv_like;
        TextView tv_concern;
        ImageView iv_messge;
        ImageView iv_collect;
        ImageView iv_like;
        ImageView iv_concern;
        ImageView iv_flock;
    }

    public TopicAdapter(Context context, List<CollectionTopicInfo> list) {
        this.context = context;
        this.inflater=LayoutInflater.from(context);
        this.list = list;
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
        Holder mHolder;
        if (convertView==null){
            mHolder=new Holder();
            convertView=inflater.inflate(R.layout.adapter_my_topic,null);
            mHolder.ll_gerde= (LinearLayout) convertView.findViewById(R.id.ll_gerde_alltopic);
            mHolder.iv_head= (ImageView) convertView.findViewById(R.id.iv_head);
            mHolder.tv_nick= (TextView) convertView.findViewById(R.id.tv_nick);
            mHolder.tv_grade= (TextView) convertView.findViewById(R.id.tv_grade);
            mHolder.iv_flock = (ImageView) convertView.findViewById(R.id.iv_flock);
            mHolder.iv_label= (ImageView) convertView.findViewById(R.id.iv_label);
            mHolder.tv_type= (TextView) convertView.findViewById(R.id.tv_type);
            mHolder.tv_data= (TextView) convertView.findViewById(R.id.tv_data);
            mHolder.tv_motto= (TextView) convertView.findViewById(R.id.tv_motto);
            mHolder.iv_messge= (ImageView) convertView.findViewById(R.id.iv_messge_alltopic);

            mHolder.tv_messge= (TextView) convertView.findViewById(R.id.tv_messge_alltopic);
            mHolder.iv_collect= (ImageView) convertView.findViewById(R.id.iv_collect_alltopic);
            mHolder.tv_collect= (TextView) convertView.findViewById(R.id.tv_collect_topic);
            mHolder.iv_like= (ImageView) convertView.findViewById(R.id.iv_like_topic);
            mHolder.tv_like= (TextView) convertView.findViewById(R.id.tv_like_topic);
            mHolder.iv_concern= (ImageView) convertView.findViewById(R.id.iv_concern);
            mHolder.tv_concern= (TextView) convertView.findViewById(R.id.tv_concern);
            convertView.setTag(mHolder);
        }else {
            mHolder= (Holder) convertView.getTag();
        }
        CollectionTopicInfo info = list.get(position);
        // The avatar is loaded through ImageViewUtils with the face path from the record.
        ImageViewUtils.displayImageFace(info.getFace(), mHolder.iv_head);
        mHolder.tv_nick.setText(info.getName());
        mHolder.tv_grade.setText(info.getGrade());
        // The group badge is set in both branches, so a recycled row does not keep the previous
        // topic's badge.
        if (info.isGroup()) {
            mHolder.iv_flock.setVisibility(View.VISIBLE);
        } else {
            mHolder.iv_flock.setVisibility(View.GONE);
        }
        mHolder.tv_type.setText(info.getType());
        mHolder.tv_data.setText(info.getCreatetime());
        if(info.isGood()){//精华
            // BitmapFactory treats an inSampleSize of 0, like any value of 1 or less, as 1. The
            // icon therefore decodes at full resolution, and it is decoded again on every bind of
            // a good topic.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 0;
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_gold, options);//加载图片
            ImageSpan imgSpan = new ImageSpan(context, b);
            // The four-character placeholder "icon" is covered end to end by the ImageSpan. The
            // text view shows the gold bitmap instead of the word, then a space, then the title.
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, "icon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.tv_motto.setText(spanString);
            mHolder.tv_motto.append(" ");
            mHolder.tv_motto.append(info.getTitle());
        }else{
            mHolder.tv_motto.setText(info.getTitle());
        }
        // The comment, collect, like and browse counters go into the four text views in that
        // order.
        mHolder.tv_messge.setText(info.getCommentNumber());
        mHolder.tv_collect.setText(info.getCollectNumber());
        mHolder.tv_like.setText(info.getLikeNumber());
        mHolder.tv_concern.setText(info.getBrowseNumber());
        return convertView;
    }
}
