package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.MyQuestionInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyQuestionInfo> list = new ArrayList<>();
    private ViewHolder mHolder;

    private static class ViewHolder {
        TextView ask_questions_title;
        TextView ask_questions_content;
        ImageView ask_questions_head;
        TextView ask_questions_nick;
        TextView ask_questions_level;
        TextView ask_questions_data;
        LinearLayout ll_questions_huifu;
        ImageView ask_questions_state;

    }

    public MyQuestionsAdapter(Context context, List<MyQuestionInfo> list) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final MyQuestionInfo info = list.get(position);
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ask_questions_my_item, null);
            mHolder.ask_questions_content = (TextView) convertView.findViewById(R.id.ask_questions_content);
            mHolder.ask_questions_title = (TextView) convertView.findViewById(R.id.ask_questions_title);
            mHolder.ask_questions_head = (ImageView) convertView.findViewById(R.id.ask_questions_head);
            mHolder.ask_questions_nick = (TextView) convertView.findViewById(R.id.ask_questions_nick);
            mHolder.ask_questions_level = (TextView) convertView.findViewById(R.id.ask_questions_level);
            mHolder.ask_questions_data = (TextView) convertView.findViewById(R.id.ask_questions_data);
            mHolder.ll_questions_huifu = (LinearLayout) convertView.findViewById(R.id.ll_questions_huifu);
            mHolder.ask_questions_state = (ImageView) convertView.findViewById(R.id.ask_questions_state);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.ask_questions_title.setText(info.getTitle());
        if (info.getNickname().equals("null")) {

            mHolder.ask_questions_content.setVisibility(View.GONE);
            mHolder.ask_questions_head.setVisibility(View.GONE);
            mHolder.ask_questions_nick.setVisibility(View.GONE);
            mHolder.ask_questions_level.setVisibility(View.GONE);
            mHolder.ask_questions_data.setVisibility(View.GONE);
            mHolder.ll_questions_huifu.setVisibility(View.GONE);
            mHolder.ask_questions_state.setVisibility(View.GONE);
        } else {
            // A recycled row may have had these hidden
            mHolder.ask_questions_content.setVisibility(View.VISIBLE);
            mHolder.ask_questions_head.setVisibility(View.VISIBLE);
            mHolder.ask_questions_nick.setVisibility(View.VISIBLE);
            mHolder.ask_questions_level.setVisibility(View.VISIBLE);
            mHolder.ask_questions_data.setVisibility(View.VISIBLE);
            mHolder.ask_questions_content.setText(info.getContent());
            ImageViewUtils.displayImageFace(info.getPic(),mHolder.ask_questions_head);
            mHolder.ask_questions_nick.setText(info.getNickname());
            mHolder.ask_questions_level.setText(info.getGradeName());
            mHolder.ask_questions_data.setText(info.getTime());
            mHolder.ll_questions_huifu.setVisibility(View.GONE);
            mHolder.ask_questions_state.setVisibility(View.GONE);
        }

        return convertView;
    }


}
