/*
 * Feeds the drag grid its tile views from the user's list, moves a tile when the grid asks, and
 * turns a delete mark tap into a move to the other list plus a full rewrite of the stored table.
 * Whether marks show comes from the static NavFragment.isItemShake flag, so every
 * notifyDataSetChanged redraws them.
 */
package com.example.administrator.community.View.draggridview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.community.Fragment.NavFragment;
import com.example.administrator.community.R;
import com.example.administrator.community.View.draggridview.bean.App;
import com.example.administrator.community.View.draggridview.bean.AppManage;

import java.util.ArrayList;

/**
 * The tiles of the home grid: the user's tiles, in order. While the grid shakes (edit mode) each
 * tile but the last (the customise tile) shows a delete mark, which puts the tile aside and saves
 * both lists. It changes the lists it was given, which the grid's fragment saves again.
 */
public class DragAdapter extends BaseAdapter {

    /** The tile that opens the grid's customisation; it stays last. */
    private static final int MORE_ID = 13;

    private final Context context;
    /**
     * Read afresh by getCount and getView, so moves and removals show on the next
     * notifyDataSetChanged.
     */
    private final ArrayList<App> userList;
    private final ArrayList<App> otherList;

    public DragAdapter(Context context, ArrayList<App> userList, ArrayList<App> otherList) {
        this.context = context;
        this.userList = userList;
        this.otherList = otherList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return userList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a null convertView is inflated; everything below is set again because a reused
            // view still holds another tile's name, mark and listener.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drag_tile, parent, false);
        }
        App app = userList.get(position);
        ((TextView) convertView.findViewById(R.id.tile_name)).setText(app.getName());
        View delete = convertView.findViewById(R.id.tile_delete);
        delete.setVisibility(NavFragment.isItemShake && app.getId() != MORE_ID ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one bound when this view was last filled; every change calls
                // notifyDataSetChanged, which rebinds it before the next tap.
                remove(position);
            }
        });
        return convertView;
    }

    /** Moves the tile at from to position to; the customise tile keeps its place. False when nothing moved. */
    public boolean exchange(int from, int to) {
        // With tiles [1, 2, 13], exchange(0, 2) returns false and leaves the list alone.
        if (userList.get(from).getId() == MORE_ID || userList.get(to).getId() == MORE_ID) {
            return false;
        }
        // Remove then insert moves the tile and shifts those between instead of swapping two: [1,
        // 2, 3] with from 0 and to 2 becomes [2, 3, 1].
        userList.add(to, userList.remove(from));
        notifyDataSetChanged();
        return true;
    }

    private void remove(int position) {
        // The tile leaves the grid marked selected 0 and goes to the end of the other list.
        App app = userList.remove(position);
        app.setSelected(0);
        otherList.add(app);
        AppManage manage = AppManage.getManage(io.rong.app.App.getApp().getSQLHelper(), context);
        // save only inserts, so the table is cleared first; otherwise every tile would gain a
        // second row.
        manage.deleteAllChannel();
        manage.saveUserChannel(userList);
        manage.saveOtherChannel(otherList);
        // Flags the deletion for NavFragment.
        NavFragment.isDelete = true;
        notifyDataSetChanged();
    }
}
