package com.example.administrator.community.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Bean.TrajectoryInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTrajectoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TrajectoryInfo> list = new ArrayList<>();

    public MyTrajectoryAdapter(Context context, List<TrajectoryInfo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void addFirst(TrajectoryInfo bean) {
        list.add(0, bean);
    }

    public void addLast(TrajectoryInfo bean) {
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
        TrajectoryInfo info = list.get(position);
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_trajectory, null);
            mHolder.iv_item_my_trajectory_pic = (ImageView) convertView.findViewById(R.id.iv_item_my_trajectory_pic);
            mHolder.tv_my_trajectory_time = (TextView) convertView.findViewById(R.id.tv_my_trajectory_time);
            mHolder.tv_my_trajectory_title = (TextView) convertView.findViewById(R.id.tv_my_trajectory_title);
            mHolder.tv_my_trajectory_type = (TextView) convertView.findViewById(R.id.tv_my_trajectory_type);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv_my_trajectory_title.setText(info.getTitle());
        mHolder.tv_my_trajectory_time.setText(info.getTime());
        int type = info.getType();
        switch (type) {
            case 0:
                mHolder.tv_my_trajectory_type.setText("文章");
                if (TextUtils.isEmpty(info.getPath())) {
                    mHolder.iv_item_my_trajectory_pic.setImageResource(R.mipmap.icon_gj_article);
                } else {
                    ImageViewUtils.displayImage(info.getPath(), mHolder.iv_item_my_trajectory_pic);
                }
                break;
            case 1:
                mHolder.tv_my_trajectory_type.setText("回答");
                if (TextUtils.isEmpty(info.getPath())) {
                    mHolder.iv_item_my_trajectory_pic.setImageResource(R.mipmap.icon_gj_answer);
                } else {
                    ImageViewUtils.displayImage(info.getPath(), mHolder.iv_item_my_trajectory_pic);
                }
                break;
            case 2:
                mHolder.tv_my_trajectory_type.setText("活动");
                if (TextUtils.isEmpty(info.getPath())) {
                    mHolder.iv_item_my_trajectory_pic.setImageResource(R.mipmap.icon_gj_hd);
                } else {
                    ImageViewUtils.displayImage(info.getPath(), mHolder.iv_item_my_trajectory_pic);
                }
                break;
            case 3:
                mHolder.tv_my_trajectory_type.setText("话题");
                if (TextUtils.isEmpty(info.getPath())) {
                    mHolder.iv_item_my_trajectory_pic.setImageResource(R.mipmap.icon_gj_topic);
                } else {
                    ImageViewUtils.displayImage(info.getPath(), mHolder.iv_item_my_trajectory_pic);
                }
                break;
            case 4:
                mHolder.tv_my_trajectory_type.setText("评论");
                if (TextUtils.isEmpty(info.getPath())) {
                    mHolder.iv_item_my_trajectory_pic.setImageResource(R.mipmap.icon_gj_discuss);
                } else {
                    ImageViewUtils.displayImage(info.getPath(), mHolder.iv_item_my_trajectory_pic);
                }
                break;
            case 5:
                mHolder.tv_my_trajectory_type.setText("提问");
                if (TextUtils.isEmpty(info.getPath())) {
                    mHolder.iv_item_my_trajectory_pic.setImageResource(R.mipmap.icon_gj_question);
                } else {
                    ImageViewUtils.displayImage(info.getPath(), mHolder.iv_item_my_trajectory_pic);
                }
                break;
        }
        return convertView;
    }

    private ViewHolder mHolder;

    private class ViewHolder {
        TextView tv_my_trajectory_time;
        ImageView iv_item_my_trajectory_pic;
        TextView tv_my_trajectory_type;
        TextView tv_my_trajectory_title;
    }
}
