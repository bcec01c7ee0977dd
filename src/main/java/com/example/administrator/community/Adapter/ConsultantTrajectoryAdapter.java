/*
 * Shows a fixed list of consultant activity entries. The constructor fills it with eight
 * references to one sample ConsultantTrajectoryInfo, so every row shows the same icon, type, date
 * and title. getView reuses row views through a Holder in the view tag and copies the four fields
 * into the row.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Bean.ConsultantTrajectoryInfo;
import com.example.administrator.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：咨询师轨迹列表Adapter
 */
public class ConsultantTrajectoryAdapter extends BaseAdapter{
    private LayoutInflater inflater; //导入布局
    List<ConsultantTrajectoryInfo> consultantTrajectoryInfoList;
    private Context context;

    public ConsultantTrajectoryAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        // One instance is built here and added eight times, so all entries share a single object,
        // and changing it changes every row.
        ConsultantTrajectoryInfo info = new ConsultantTrajectoryInfo(R.mipmap.m3,"发表文章","2016-1-29  7:30","这是一个标题");
        consultantTrajectoryInfoList = new ArrayList<>();
        for (int i=0;i<8;i++){
            consultantTrajectoryInfoList.add(info);
        }
    }
    /**返回数目**/
    @Override
    public int getCount() {
        return consultantTrajectoryInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultantTrajectoryInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;
        if(convertView==null){
            mHolder=new Holder();
            // The row is inflated with a null root, and its views are looked up once and cached in
            // the Holder.
            convertView= inflater.inflate(R.layout.consultant_trajectory_adapter_item, null);
            mHolder.consultant_trajectory_head = (ImageView) convertView.findViewById(R.id.consultant_trajectory_head);
            mHolder.consultant_trajectory_type = (TextView) convertView.findViewById(R.id.consultant_trajectory_type);
            mHolder.consultant_trajectory_date = (TextView) convertView.findViewById(R.id.consultant_trajectory_date);
            mHolder.consultant_trajectory_title = (TextView) convertView.findViewById(R.id.consultant_trajectory_title);
            convertView.setTag(mHolder);
        }else{
            mHolder=(Holder)convertView.getTag();
        }
        ConsultantTrajectoryInfo consultantTrajectoryInfo = consultantTrajectoryInfoList.get(position);
        // The head value is a drawable resource id, so it is set with setImageResource rather than
        // loaded from a URL.
        mHolder.consultant_trajectory_head.setImageResource(consultantTrajectoryInfo.getConsultantTrajectoryHead());
        mHolder.consultant_trajectory_type.setText(consultantTrajectoryInfo.getConsultantTrajectoryType());
        mHolder.consultant_trajectory_date.setText(consultantTrajectoryInfo.getConsultantTrajectoryDate());
        mHolder.consultant_trajectory_title.setText(consultantTrajectoryInfo.getConsultantTrajectoryTitle());
        return convertView;
    }
    /**View加载适配器**/
    private static class Holder{

        ImageView consultant_trajectory_head;
        TextView consultant_trajectory_type;
        TextView consultant_trajectory_date;
        TextView consultant_trajectory_title;

    }

}
