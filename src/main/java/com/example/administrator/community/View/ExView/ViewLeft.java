/*
 * Shows one list of names and reports a tapped row to a single listener as the id at the same
 * index plus the name. The names and ids lists are paired by position. The panel keeps the lists
 * themselves, not copies, and getShowText gives the last picked name, starting from the default
 * label.
 */
package com.example.administrator.community.View.ExView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.administrator.community.R;

import java.util.List;

/**
 * Single-list category panel. It keeps the callers' lists, which they may fill after building it,
 * and shows their current content each time it opens.
 */
public class ViewLeft extends RelativeLayout implements ViewBaseAction {

    private List<String> names;
    private List<String> ids;
    private String showText = "全部";
    private ArrayAdapter<String> adapter;
    private ViewLeft.OnSelectListener mOnSelectListener;

    public ViewLeft(Context context, List<String> names, List<String> ids) {
        super(context);
        this.names = names;
        this.ids = ids;
        LayoutInflater.from(context).inflate(R.layout.view_left, this, true);
        ListView listView = (ListView) findViewById(R.id.view_left_list);
        // The adapter wraps the names list itself, so the notifyDataSetChanged in show() picks up
        // rows the caller added after construction.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the fields by the tapped index; if ids is shorter than names, tapping one
                // of the extra rows throws from ids.get.
                showText = ViewLeft.this.names.get(position);
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(ViewLeft.this.ids.get(position), showText);
                }
            }
        });
    }

    public String getShowText() {
        return showText;
    }

    public void setOnSelectListener(ViewLeft.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void show() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hide() {
    }

    public interface OnSelectListener {
        void getValue(String distance, String showText);
    }
}
