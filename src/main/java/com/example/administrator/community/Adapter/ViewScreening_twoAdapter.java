/*
 * Shows a list of StringInfo options as checkbox rows and marks as checked each option whose id
 * matches an id in checkList. Per-position checked state is kept in the static isSelecteds map,
 * which the constructor rebuilds as false for every position of lists. getView reads that map for
 * the checkbox's starting state and writes true into it for each option found in checkList, so
 * other code reading the map sees those positions as selected once their rows have been bound.
 */
package com.example.administrator.community.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.community.Bean.StringInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.AllHolder;

import java.util.HashMap;
import java.util.List;

public class ViewScreening_twoAdapter extends BaseAdapter {

    private List<StringInfo> lists;
    private List<StringInfo> checkList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, so one map is shared by every instance, and each new adapter replaces it; keys are
     * positions in lists.
     */
    public static HashMap<Integer, Boolean> isSelecteds;

    public ViewScreening_twoAdapter(Context context, List<StringInfo> lists,List<StringInfo> checkList) {
        this.context=context;
        this.lists=lists;
        this.checkList=checkList;
        inflater = LayoutInflater.from(context);

        isSelecteds = new HashMap<Integer, Boolean>();
        initDate();
    }

    /**
     * Puts one false entry per position; getView unboxes isSelecteds.get(i) into a boolean, so
     * every position it reads needs an entry here first.
     */
    private void initDate(){
        for(int i=0; i<lists.size();i++) {
            isSelecteds.put(i, false);
        }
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

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and ignores the passed-in view, so no colors or visibility
        // from an earlier row carry over.
        AllHolder mHolder=new AllHolder();

        view=inflater.inflate(R.layout.adapter_all_two_item,null);
        mHolder.ll_tow_all=(LinearLayout)view.findViewById(R.id.ll_tow_all);
        mHolder.tv_tow_all=(CheckBox)view.findViewById(R.id.tv_tow_all);
        mHolder.iv_tow_all=(ImageView)view.findViewById(R.id.iv_tow_all);
        view.setTag(mHolder);
        mHolder.tv_tow_all.setText(lists.get(i).getName());

        mHolder.tv_tow_all.setChecked(isSelecteds.get(i));

        String contentId=lists.get(i).getId();
        // Every option id is compared with every id in checkList, e.g. 5 options and 3 checked ids
        // make 15 comparisons over a full pass. A match checks the box, records true in
        // isSelecteds, applies the highlight colors and shows the image.
        if(checkList.size()>0){
            for(int j=0;j<checkList.size();j++){
                String checkId=checkList.get(j).getId();
                if(contentId.equals(checkId)){
                    isSelecteds.put(i, true);
                    mHolder.tv_tow_all.setChecked(true);
                    mHolder.ll_tow_all.setBackgroundColor(context.getResources().getColor(R.color.background));
                    mHolder.tv_tow_all.setTextColor(context.getResources().getColor(R.color.wire));
                    mHolder.iv_tow_all.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

}
