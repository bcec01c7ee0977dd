/*
 * Backs a list with rows built from a content source and a per-row view object. getView inflates a
 * row's layout only when the list offers no recycled view. It keeps the row object in that view's
 * tag and refills it through fillContent on every call, so a subclass only has to supply
 * createAdapterView.
 */
package com.creacc.box.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over a {@link CCAdapterContent}: each row view is inflated from its
 * {@link CCAdapterView}'s layout once, and filled again on every bind.
 */
public abstract class CCAdapter<T> extends BaseAdapter {

    private Context mContext;
    private CCAdapterContent<T> mContent;

    public CCAdapter(Context context, CCAdapterContent<T> content) {
        mContext = context;
        mContent = content;
    }

    public abstract CCAdapterView<T> createAdapterView();

    @Override
    public int getCount() {
        // A null content source shows no rows, so the list never calls getView or getItem for it.
        return mContent == null ? 0 : mContent.getCount();
    }

    @Override
    public T getItem(int position) {
        return mContent.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        CCAdapterView<T> adapterView;
        if (convertView == null) {
            adapterView = createAdapterView();
            convertView = LayoutInflater.from(mContext).inflate(adapterView.getResource(), parent, false);
            adapterView.initializeView(convertView);
            convertView.setTag(adapterView);
        } else {
            // A recycled view always carries the row object stored when it was inflated, so this
            // unchecked cast holds.
            adapterView = (CCAdapterView<T>) convertView.getTag();
        }
        adapterView.fillContent(getItem(position), position);
        return convertView;
    }
}
