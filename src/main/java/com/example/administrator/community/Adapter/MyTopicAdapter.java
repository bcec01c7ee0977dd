package com.example.administrator.community.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.community.Bean.TopicInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.ImageViewUtils;
import com.example.administrator.community.View.RoundImageView;

import io.rong.app.utils.XlzxUtil;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyTopicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TopicInfo> list = new ArrayList<>();

    public MyTopicAdapter(Context context, List<TopicInfo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void addFirst(TopicInfo bean) {
        list.add(0, bean);
    }

    public void addLast(TopicInfo bean) {
        list.add(bean);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicInfo info = list.get(position);
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_topic, null);
            mHolder.iv_item_my_topic_pic = (RoundImageView) convertView.findViewById(R.id.iv_item_my_topic_pic);
            mHolder.tv_item_my_topic_title = (TextView) convertView.findViewById(R.id.tv_item_my_topic_title);
            mHolder.mUnreadNumView = (TextView) convertView.findViewById(R.id.de_num);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }


        if (TextUtils.isEmpty(info.getTopic_nick())) {
            mHolder.iv_item_my_topic_pic.setImageResource(R.mipmap.icon_normal);
        } else if (info.getTopic_nick().startsWith("http")) {
            ImageViewUtils.displayImageFace(info.getTopic_nick(),mHolder.iv_item_my_topic_pic);
        } else {
            ImageViewUtils.displayImageFace(XlzxUtil.HTTP_IMAGE_URL+info.getTopic_nick().substring(3),mHolder.iv_item_my_topic_pic);
        }

        mHolder.tv_item_my_topic_title.setText(info.getTopicTitle());

        if (RongIM.getInstance().getRongIMClient() != null) {
            //获取某一会话内的未读数
            int count = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.GROUP, "" + info.getTopicHead());

            if (count == 0) {
                mHolder.mUnreadNumView.setVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mHolder.mUnreadNumView.setVisibility(View.VISIBLE);
                mHolder.mUnreadNumView.setText(count + "");
            } else {
                mHolder.mUnreadNumView.setVisibility(View.VISIBLE);
                mHolder.mUnreadNumView.setText("...");
            }
        } else {
            mHolder.mUnreadNumView.setVisibility(View.GONE);
        }


        return convertView;
    }

    private ViewHolder mHolder;

    private class ViewHolder {
        RoundImageView iv_item_my_topic_pic;
        TextView tv_item_my_topic_title;
        TextView mUnreadNumView;
    }

}
