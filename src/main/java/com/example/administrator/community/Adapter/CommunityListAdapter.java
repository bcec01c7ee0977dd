/*
 * Binds TopicVO.TopicMessage entries to rows of adapter_alltopic_lv for a topic list, and reuses
 * row views through a Holder stored in each view's tag. Each row shows an avatar loaded
 * asynchronously by ImageLoader, the nickname, an optional grade, the date, a group marker, the
 * tag name, the comment, collect, like and browse counts, and the topic text. The topic text gets
 * a gold icon in front of it when the topic is marked good. Tapping a row opens TopicActivity with
 * the topic's id.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.TopicVO;
import com.example.administrator.community.R;
import com.example.administrator.community.TopicActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CommunityListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list object, and rows read from
     * that list directly.
     */
    private List<TopicVO.TopicMessage> list = new ArrayList<TopicVO.TopicMessage>();// 用来导入数据源

    private Context context;

    public CommunityListAdapter(Context context, List<TopicVO.TopicMessage> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // Every row reports id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            // Inflating with a null root means the row's root layout attributes are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.adapter_alltopic_lv, null);
            //itemRelativeLayout
            mHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            //等级布局隐藏用
            mHolder.ll_gerde = (LinearLayout) convertView.findViewById(R.id.ll_gerde_alltopic);
            //头像
            mHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            //昵称
            mHolder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            //称号
            mHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            //群组标识
            mHolder.iv_flock = (ImageView) convertView.findViewById(R.id.iv_flock);
            //类型图标（分享、问题）
            mHolder.iv_label = (ImageView) convertView.findViewById(R.id.iv_label);
            //类型（分享、问题）
            mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            //发布日期
            mHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            //话题主要内容
            mHolder.tv_motto = (TextView) convertView.findViewById(R.id.tv_motto);
            //留言图片
            mHolder.iv_messge = (ImageView) convertView.findViewById(R.id.iv_messge_alltopic);
            //留言内容
            mHolder.tv_messge = (TextView) convertView.findViewById(R.id.tv_messge_alltopic);
            //收藏图片
            mHolder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect_alltopic);
            //收藏内容
            mHolder.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect_topic);
            //点赞图片
            mHolder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like_topic);
            //点赞内容
            mHolder.tv_like = (TextView) convertView.findViewById(R.id.tv_like_topic);
            //关注图片
            mHolder.iv_concern = (ImageView) convertView.findViewById(R.id.iv_concern);
            //关注内容
            mHolder.tv_concern = (TextView) convertView.findViewById(R.id.tv_concern);
            convertView.setTag(mHolder);
        } else
            mHolder = (Holder) convertView.getTag();
        final TopicVO.TopicMessage topicMessage = list.get(position);
        // Tagging the avatar with the current URL and showing the placeholder first stops a
        // recycled row from showing the previous topic's avatar.
        mHolder.iv_head.setTag(topicMessage.face);
        mHolder.iv_head.setImageResource(R.mipmap.icon_normal);
        //头像
        if (mHolder.iv_head.getTag() != null && mHolder.iv_head.getTag().equals(topicMessage.face)) {

            // This branch runs whenever face is non-null, because the tag was just set to face.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().loadImage(topicMessage.face, options, new SimpleImageLoadingListener() {
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // If the view has been rebound to another topic before loading ends, its tag
                    // no longer matches, and this bitmap is dropped.
                    if (topicMessage.face.equals(mHolder.iv_head.getTag())) {
                        mHolder.iv_head.setImageBitmap(loadedImage);
                    }
                }
            });
        }
        //昵称
        mHolder.tv_nick.setText(topicMessage.nickName);
        // A null or empty grade name hides the whole grade layout.
        if (topicMessage.gradeName != null && !topicMessage.gradeName.equals("")) {
            mHolder.ll_gerde.setVisibility(View.VISIBLE);
            mHolder.tv_grade.setText(topicMessage.gradeName);
        } else
            mHolder.ll_gerde.setVisibility(View.GONE);

        //发布时间
        mHolder.tv_data.setText(topicMessage.createdDate);
        //群组标识
        if (topicMessage.isGroup.equals("true"))
            mHolder.iv_flock.setVisibility(View.VISIBLE);
        else
            mHolder.iv_flock.setVisibility(View.GONE);
        // 分享/问题类型
        mHolder.tv_type.setText(topicMessage.tagName);
        // 留言数
        mHolder.tv_messge.setText(topicMessage.commentNumber);
        // 收藏
        mHolder.tv_collect.setText(topicMessage.collectNumber);
        // 点赞
        mHolder.tv_like.setText(topicMessage.likeNumber);
        // 浏览数
        mHolder.tv_concern.setText(topicMessage.browseNumber);
        // Only the string true marks a topic as good; any other value shows the plain content.
        if (topicMessage.isGood.equals("true")){
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // An inSampleSize of 0 is treated like 1, so the icon is decoded at full resource
            // size.
            opt.inSampleSize = 0;
            //获取资源图片
            final Bitmap b = BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_gold, opt);
            ImageSpan imgSpan = new ImageSpan(context, b);
            // The placeholder text icon is four characters long, so the span from 0 to 4 replaces
            // the whole word with the gold image.
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.tv_motto.setText(spanString);
            // A space and then the content are appended after the span, so the text follows the
            // icon on the same line.
            mHolder.tv_motto.append(" ");
            mHolder.tv_motto.append(topicMessage.content);
        }else
            mHolder.tv_motto.setText(topicMessage.content);
        // The listener is replaced on each bind, so a recycled row opens the topic it currently
        // shows.
        mHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, TopicActivity.class);
                intent.putExtra("topicId", topicMessage.id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class Holder {
        //itemRelativeLayout
        private RelativeLayout rl_item;
        //头像
        private ImageView iv_head;
        //昵称
        private TextView tv_nick;
        //称号
        private TextView tv_grade;
        //等级布局隐藏用
        private LinearLayout ll_gerde;
        //群组标识
        private ImageView iv_flock;
        //类型图标（分享、问题）
        private ImageView iv_label;
        //类型（分享、问题）
        private TextView tv_type;
        //发布日期
        private TextView tv_data;
        //话题主要内容
        private TextView tv_motto;
        //留言图片
        private ImageView iv_messge;
        //留言内容
        private TextView tv_messge;
        //收藏图片
        private ImageView iv_collect;
        //收藏内容
        private TextView tv_collect;
        //点赞图片
        private ImageView iv_like;
        //点赞内容
        private TextView tv_like;
        //关注图片
        private ImageView iv_concern;
        //关注内容
        private TextView tv_concern;
    }

}
