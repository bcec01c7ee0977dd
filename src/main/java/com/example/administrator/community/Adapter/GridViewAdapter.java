/*
 * Shows ExpertsColumnInfo items in a grid, each in an expetts_column_item cell with a round head
 * image, a nickname and a grade name. Cells are reused through a Holder stored as the view's tag.
 * Images are handed to ImageLoader when a face URL is present, and the default head is used
 * otherwise.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.ExpertsColumnInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专家专栏
 */
public class GridViewAdapter extends BaseAdapter {
    private List<ExpertsColumnInfo> expertsColumnInfoArrayList;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list by reference, so the caller must call notifyDataSetChanged after
     * changing it.
     */
    public GridViewAdapter(Context _context, List<ExpertsColumnInfo> expertsColumnInfoArrayList) {

        this.context = _context;
        this.expertsColumnInfoArrayList = expertsColumnInfoArrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return expertsColumnInfoArrayList.size();
    }

    @Override
    public Object getItem(int position) {

        return expertsColumnInfoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Local rather than a field, so each bind works only on its own cell's holder.
        Holder mHolder;

        if (convertView == null) {
            mHolder = new Holder();
            convertView = inflater.inflate(R.layout.expetts_column_item, null);

            mHolder.grid_item = (LinearLayout) convertView.findViewById(R.id.grid_item);
            mHolder.grid_head = (RoundImageView) convertView.findViewById(R.id.grid_head);
            mHolder.grid_name = (TextView) convertView.findViewById(R.id.grid_name);
            mHolder.grid_level = (TextView) convertView.findViewById(R.id.grid_level);
            // The holder is stored on the cell so a recycled cell can skip the lookups.
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        ExpertsColumnInfo expertsColumnInfo = expertsColumnInfoArrayList.get(position);
        // A null or empty face falls back to the default head. Setting it also replaces any image
        // left from the cell's previous item.
        if (expertsColumnInfo.getFace() != null && !expertsColumnInfo.getFace().equals("")) {

            String imageUrl = expertsColumnInfo.getFace();
            Log.i("===================", "====imageUrl=" + imageUrl);

            // displayImage puts the loaded bitmap straight into the view, so no separate
            // completion listener is needed here.
            ImageLoader.getInstance().displayImage(imageUrl, mHolder.grid_head);


        } else {
            mHolder.grid_head.setImageResource(R.mipmap.default_head);
        }


        // A literal "null" string shows as empty text, and the grade below follows the same rule.
        if (expertsColumnInfo.getNickName().equals("null")) {

            mHolder.grid_name.setText("");

        } else {

            mHolder.grid_name.setText(expertsColumnInfo.getNickName());
        }

        if (expertsColumnInfo.getGradeName().equals("null")) {

            mHolder.grid_level.setText("");

        } else {

            mHolder.grid_level.setText(expertsColumnInfo.getGradeName());
        }


        return convertView;
    }

    private class Holder {
        LinearLayout grid_item;
        RoundImageView grid_head;
        TextView grid_name;
        TextView grid_level;
    }
}
