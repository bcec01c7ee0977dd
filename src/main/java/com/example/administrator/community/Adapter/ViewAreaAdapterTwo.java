/*
 * Shows a list of ViewAreaInfo names with one row highlighted by position, using its own layout
 * and view ids. The highlight colors are swapped from the usual ones: the chosen row gets the
 * panelC background, and the other rows get the background color. The selected index lives in
 * clickedposTwo and is set through setSelectioneTwo.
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

public class ViewAreaAdapterTwo extends BaseAdapter {
    private List<ViewAreaInfo> lists;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Highlighted position; -1 matches no row, so every row uses the normal colors until
     * setSelectioneTwo stores an index.
     */
    private int clickedposTwo = -1;


    public ViewAreaAdapterTwo(Context context, List<ViewAreaInfo> lists) {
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
        // With no view to reuse, a row is inflated and its LinearLayout and TextView are cached in
        // a Holder tag; a reused view supplies its cached Holder instead.
        if(view==null){
            mHolder=new Holder();
            view=inflater.inflate(R.layout.adapter_areatwo_item,null);
            mHolder.ll_area_two=(LinearLayout)view.findViewById(R.id.ll_area_two);
            mHolder.tv_area_two=(TextView)view.findViewById(R.id.tv_area_two);
            view.setTag(mHolder);
        }else {
            mHolder=(Holder)view.getTag();
        }
        mHolder.tv_area_two.setText(lists.get(i).getName());


        // Colors are set in both branches, so a reused row never keeps the colors of the position
        // it showed before.
        if (clickedposTwo == i){
            mHolder.ll_area_two.setBackgroundColor(context.getResources().getColor(R.color.panelC));
            mHolder.tv_area_two.setTextColor(context.getResources().getColor(R.color.wire));
        }else{
            mHolder.ll_area_two.setBackgroundColor(context.getResources().getColor(R.color.background));
            mHolder.tv_area_two.setTextColor(context.getResources().getColor(R.color.NavbarFont));
        }

        return view;
    }
    /**
     * Stores the index only; the rows show the change after the list redraws.
     */
    public void setSelectioneTwo(int pos){
        clickedposTwo=pos;
    }

    public static class Holder{
        LinearLayout ll_area_two;
        TextView tv_area_two;
    }
}
