/*
 * Shows ViewAllInfo entries as checkbox rows. A row is shown checked when its stored flag is set
 * or when its id matches an entry in checkList, which marks it pre-selected. Matched rows also get
 * a highlight background, text colour and marker icon, and the match is written back into the
 * static isSelected map. The constructor replaces that map and fills it with false for every
 * position present at that moment. getView therefore relies on those keys existing.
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

import com.example.administrator.community.Bean.ViewAllInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.AllHolder;

import java.util.HashMap;
import java.util.List;

public class ViewAll_twoAdapter extends  BaseAdapter{

    private List<ViewAllInfo> lists;
    private Context context;
    private LayoutInflater inflater;
    private List<ViewAllInfo> checkList;
    /**
     * Static, so all instances share one map. Each new adapter swaps in a fresh map, and other
     * code reading ViewAll_twoAdapter.isSelected then sees only the latest adapter's flags.
     */
    public static HashMap<Integer, Boolean> isSelected;

    /**
     * Creates one false entry per position in lists at construction. Positions added to lists
     * later have no entry.
     */
    private void initDate() {
        for (int i = 0; i < lists.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public ViewAll_twoAdapter(Context context, List<ViewAllInfo> lists, List<ViewAllInfo> checkList) {
        this.context = context;
        this.lists = lists;
        this.checkList = checkList;
        this.inflater=LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        // 初始化数据
        initDate();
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

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused. The checked state
        // and highlight come only from isSelected and checkList.
        AllHolder mHolder=  new AllHolder();
        View view =inflater.inflate(R.layout.adapter_all_two_item, null);
        mHolder.ll_tow_all= (LinearLayout) view.findViewById(R.id.ll_tow_all);
        mHolder.tv_tow_all= (CheckBox) view.findViewById(R.id.tv_tow_all);
        mHolder.iv_tow_all= (ImageView) view.findViewById(R.id.iv_tow_all);
        view.setTag(mHolder);
        mHolder.tv_tow_all.setText(lists.get(position).getName());
        // The stored flag is applied first, so a row whose flag was set elsewhere shows checked
        // even without a checkList match.
        mHolder.tv_tow_all.setChecked(isSelected.get(position));
        String contentId = lists.get(position).getId();
        // Each checkList entry is compared by id against this row. Rows with no match keep the
        // layout's default background, colour and icon visibility.
        if (checkList.size() > 0) {
            for (int j = 0; j < checkList.size(); j++) {
                String checkId = checkList.get(j).getId();
                // A match also records the check in isSelected and checks the checkbox on this
                // draw.
                if (contentId.equals(checkId)) {
                    isSelected.put(position, true);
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
