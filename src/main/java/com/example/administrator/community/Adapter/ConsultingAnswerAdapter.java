/*
 * Fills a list with one row per answer, binding avatar, nickname, grade, date, type, title, answer
 * count and answer content from a ConsultingAnswerInfo. getView reuses recycled rows through a
 * Holder stored as the view's tag, so the findViewById lookups happen only when a row is first
 * inflated. Tapping a row opens AnswerTheDetailsActivity with the answer's id and a "userid" extra
 * of "0".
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

import com.example.administrator.community.AnswerTheDetailsActivity;
import com.example.administrator.community.Bean.ConsultingAnswerInfo;
import com.example.administrator.community.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConsultingAnswerAdapter extends BaseAdapter{

    private Context context;
    private List<ConsultingAnswerInfo> consultingAnswerInfoList;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list by reference, so later edits to it show up only after
     * notifyDataSetChanged is called on this adapter.
     */
    public ConsultingAnswerAdapter(Context context,List<ConsultingAnswerInfo> consultingAnswerInfoList){
        this.context            = context;
        this.consultingAnswerInfoList     = consultingAnswerInfoList;
        inflater                = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return consultingAnswerInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultingAnswerInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder mHolder = null;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // child views are cached in a Holder; otherwise the Holder is read back from the tag set
        // below.
        if(convertView == null)
        {
            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.consulting_answer_adapter_item, null);

            mHolder.consulting_answer_item      = (LinearLayout) convertView.findViewById(R.id.consulting_answer_item);
            mHolder.consulting_answer_head      = (ImageView)       convertView.findViewById(R.id.consulting_answer_head);
            mHolder.consulting_answer_nick      = (TextView)        convertView.findViewById(R.id.consulting_answer_nick);//答主
            mHolder.consulting_answer_grade     = (TextView)        convertView.findViewById(R.id.consulting_answer_grade);//等级
            mHolder.consulting_answer_data      = (TextView)        convertView.findViewById(R.id.consulting_answer_data);//日期
            mHolder.consulting_answer_label     = (TextView)        convertView.findViewById(R.id.consulting_answer_label);//类型
            mHolder.consulting_answer_issue     = (TextView)        convertView.findViewById(R.id.consulting_answer_issue);//答题标题
            mHolder.consulting_answer_integral  = (TextView)        convertView.findViewById(R.id.consulting_answer_integral);//答主投稿数
            mHolder.consulting_answer_content   = (TextView)        convertView.findViewById(R.id.consulting_answer_content);//答案内容


            // The tag is what lets the else branch recover the cached views when this row is
            // recycled for another position.
            convertView.setTag(mHolder);
        }
        else
        {
            mHolder = (Holder)convertView.getTag();
        }

        final ConsultingAnswerInfo consultingAnswerInfo = consultingAnswerInfoList.get(position);

        // The avatar is loaded from the URL only when it is non-null and non-empty; otherwise the
        // default head image is set, which also replaces a picture left over from a recycled row.
        if(consultingAnswerInfo.getFace() != null && !consultingAnswerInfo.getFace().equals("")){

            String imageUrl = consultingAnswerInfo.getFace();
            Log.i("===================","====imageUrl="+imageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, mHolder.consulting_answer_head);//显示图片

        }else{

            mHolder.consulting_answer_head.setImageResource(R.mipmap.default_head);//显示图片
        }
        // Each text field is compared with the literal four-character text "null", not a null
        // reference, and shown blank in that case; every field is set on every call, so a recycled
        // row never keeps the previous item's text.
        if(consultingAnswerInfo.getNickName().equals("null")){

            mHolder.consulting_answer_nick.setText("");

        }else{

            mHolder.consulting_answer_nick.setText(consultingAnswerInfo.getNickName());
        }

        if(consultingAnswerInfo.getGradeName().equals("null")){

            mHolder.consulting_answer_grade.setText("");

        }else{

            mHolder.consulting_answer_grade.setText(consultingAnswerInfo.getGradeName());
        }

        if(consultingAnswerInfo.getCreatedDate().equals("null")){

            mHolder.consulting_answer_data.setText("");

        }else{

            mHolder.consulting_answer_data.setText(consultingAnswerInfo.getCreatedDate());
        }

        if(consultingAnswerInfo.getTypeName().equals("null")){

            mHolder.consulting_answer_label.setText("");

        }else{

            mHolder.consulting_answer_label.setText(consultingAnswerInfo.getTypeName());
        }

        if(consultingAnswerInfo.getTitle().equals("null")){

            mHolder.consulting_answer_issue.setText("");

        }else{

            mHolder.consulting_answer_issue.setText(consultingAnswerInfo.getTitle());
        }

        if(consultingAnswerInfo.getAnswerNumber().equals("null")){

            mHolder.consulting_answer_integral.setText("");

        }else{

            mHolder.consulting_answer_integral.setText(consultingAnswerInfo.getAnswerNumber());
        }

        if(consultingAnswerInfo.getAnswerContent().equals("null")){

            mHolder.consulting_answer_content.setText("");

        }else{

            mHolder.consulting_answer_content.setText(consultingAnswerInfo.getAnswerContent());
        }

        // The listener is replaced on each bind, so a recycled row opens the item now at this
        // position; consultingAnswerInfo is final so the anonymous class can capture it.
        mHolder.consulting_answer_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context,AnswerTheDetailsActivity.class).putExtra("id", consultingAnswerInfo.getId()).putExtra("userid","0"));
            }
        });

        return convertView;
    }
    /**
     * Holds the row's child views so getView can bind data without searching the view tree again.
     */
    private static class Holder {

        LinearLayout consulting_answer_item;
        ImageView consulting_answer_head;
        TextView consulting_answer_nick;
        TextView consulting_answer_grade;
        TextView consulting_answer_data;
        TextView consulting_answer_label;
        TextView consulting_answer_issue;
        TextView consulting_answer_integral;
        TextView consulting_answer_content;
    }
}
