/*
 * Fills an image grid in which each cell shows an item's bitmap and a checkbox ticked when the
 * cell's position is in the chosen set. The set is held by reference, so its owner marks or
 * unmarks positions there and the grid shows the change on its next redraw. Cells are inflated
 * once and reused through a Holder kept in the view tag.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.administrator.community.Bean.ImageItem;
import com.example.administrator.community.R;

import java.util.List;
import java.util.Set;

/**
 * The album picker's cells: a thumbnail of each image, ticked when its position is in the
 * chosen set.
 */
public class ImageGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ImageItem> images;
    /**
     * Holds positions, not images, so a tick stays with the right image only while the list order
     * is unchanged.
     */
    private Set<Integer> chosen;

    public ImageGridAdapter(Context context, List<ImageItem> images, Set<Integer> chosen) {
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.chosen = chosen;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image_grid);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_image_grid);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The bitmap is fetched from the item on every bind, including for reused cells.
        holder.image.setImageBitmap(images.get(position).getBitmap());
        // Set on every bind, not only when true, because a reused cell still carries the tick of
        // the position it showed before.
        holder.check.setChecked(chosen.contains(position));
        return convertView;
    }

    private static class Holder {
        ImageView image;
        CheckBox check;
    }
}
