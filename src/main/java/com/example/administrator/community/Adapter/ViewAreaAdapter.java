/*
 * Shows a list of ViewAreaInfo entries as rows that display each entry's name, with one row picked
 * out by position. A caller stores the chosen position through setSelectione and then has the list
 * redraw. getView compares each row's position with that stored index to choose the row's colors,
 * so every bind colors the row afresh.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.ViewAreaInfo;
import com.example.administrator.community.R;

import java.util.List;

public class ViewAreaAdapter extends BaseAdapter {
    private List<ViewAreaInfo> lists;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted row; -1 matches no position, so no row is highlighted until
     * setSelectione is given a valid index.
     */
    private int clickedpos = -1;






    public ViewAreaAdapter(Context context, List<ViewAreaInfo> lists) {
        this.context=context;
        this.lists=lists;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder mHolder=null;
        // A null view means there is no row to reuse, so a new one is inflated and its two child
        // views are cached in a Holder set as the tag; otherwise the cached Holder is read back
        // from the tag.
        if(view==null){
            mHolder=new Holder();
            view=inflater.inflate(R.layout.adapter_area_item,null);
            mHolder.ll_area=(LinearLayout)view.findViewById(R.id.ll_area);
            mHolder.tv_area=(TextView)view.findViewById(R.id.tv_area);
            view.setTag(mHolder);
        }else {
            mHolder=(Holder)view.getTag();
        }
        mHolder.tv_area.setText(lists.get(i).getName());


        // Both branches set both colors, so a reused row that was highlighted before gets the
        // normal colors back when it now shows a different position.
        if (clickedpos == i){
            mHolder.ll_area.setBackgroundColor(context.getResources().getColor(R.color.background));
            mHolder.tv_area.setTextColor(context.getResources().getColor(R.color.wire));


        }else{
            mHolder.ll_area.setBackgroundColor(context.getResources().getColor(R.color.panelC));
            mHolder.tv_area.setTextColor(context.getResources().getColor(R.color.NavbarFont));
        }

        return view;
    }

    /**
     * Only stores the index; rows change color the next time getView runs for them, so the caller
     * must make the list redraw.
     */
    public void setSelectione(int pos){
        clickedpos=pos;
    }

    public static class Holder{
        LinearLayout ll_area;
        TextView tv_area;
    }

}
