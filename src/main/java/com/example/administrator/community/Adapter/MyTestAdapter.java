package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Bean.MyTestInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTestAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyTestInfo> list = new ArrayList<>();

    public MyTestAdapter(Context context, List<MyTestInfo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void addFirst(MyTestInfo bean) {
        list.add(0, bean);
    }

    public void addLast(MyTestInfo bean) {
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
        MyTestInfo info = list.get(position);
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_test, null);
            mHolder.tv_my_test_type = (TextView) convertView.findViewById(R.id.tv_my_test_type);
            mHolder.tv_my_test_score = (TextView) convertView.findViewById(R.id.tv_my_test_score);
            mHolder.tv_my_test_title = (TextView) convertView.findViewById(R.id.tv_my_test_title);
            mHolder.iv_my_test_pic = (ImageView) convertView.findViewById(R.id.iv_my_test_pic);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (info.getPic().isEmpty()) {
            mHolder.iv_my_test_pic.setImageResource(R.mipmap.icon_normal_image);
        } else {
            ImageViewUtils.displayImage(info.getPic(),mHolder.iv_my_test_pic);
        }
        mHolder.tv_my_test_type.setText(info.getType());
        mHolder.tv_my_test_score.setText(info.getScore());
        mHolder.tv_my_test_title.setText(info.getName());
        return convertView;
    }

    private ViewHolder mHolder;

    private class ViewHolder {
        TextView tv_my_test_type;
        TextView tv_my_test_score;
        TextView tv_my_test_title;
        private ImageView iv_my_test_pic;
    }
}
