/*
 * A single-choice list of plain strings, shown in a ListView-style widget. The caller passes a
 * position to setSelectione, and getView then compares each row against that stored index. The
 * chosen row gets a highlight text colour and a visible marker icon; every other row gets the
 * normal colour and a hidden icon. Row views are recycled through a tag-stored Holder.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.R;

import java.util.List;

public class ReportAdapter extends  BaseAdapter{

    private List<String> lists;
    private Context context;
    /**
     * Index of the chosen row. The starting value of -1 never equals a real position (these start
     * at 0), so no row is highlighted until setSelectione is called.
     */
    private int clickedposTwo = -1;
    private LayoutInflater inflater;

    public ReportAdapter(Context context, List<String> lists) {
        this.context = context;
        this.lists = lists;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The background is set on every bind. The colour and icon are set in both branches, so a
        // recycled row never keeps the highlight of the row it last showed.
        Holder mHolder;
        if (convertView==null){
            mHolder=new Holder();
            convertView=inflater.inflate(R.layout.adapter_all_two_item,null);
            mHolder.ll_tow_all= (LinearLayout) convertView.findViewById(R.id.ll_tow_all);
            mHolder.tv_tow_all= (CheckBox) convertView.findViewById(R.id.tv_tow_all);
            mHolder.iv_tow_all= (ImageView) convertView.findViewById(R.id.iv_tow_all);
            convertView.setTag(mHolder);
        }else {
            mHolder= (Holder) convertView.getTag();
        }
        mHolder.tv_tow_all.setText(lists.get(position));
        mHolder.ll_tow_all.setBackgroundColor(context.getResources().getColor(R.color.panelC));
        if (clickedposTwo == position) {
            mHolder.tv_tow_all.setTextColor(context.getResources().getColor(R.color.wire));
            mHolder.iv_tow_all.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_tow_all.setTextColor(context.getResources().getColor(R.color.NavbarFont));
            mHolder.iv_tow_all.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Caches the three child views so findViewById runs only when a row is first inflated.
     * tv_tow_all is declared as TextView but holds the CheckBox from the layout; this works
     * because CheckBox extends TextView.
     */
    public static class Holder {
        LinearLayout ll_tow_all;
        TextView tv_tow_all;
        ImageView iv_tow_all;
    }

    /**
     * Only stores the index. Rows change on their next getView, which happens when the caller
     * refreshes the list, for example with notifyDataSetChanged.
     */
    public void setSelectione(int position){
        clickedposTwo = position;
    }
}
