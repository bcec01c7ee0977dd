/*
 * Supplies eight fixed text labels, copied into lists by the constructor, to a list or grid. Each
 * item is a CheckBox from gv_item whose text is the label at that position.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.example.administrator.community.R;

import java.util.ArrayList;
import java.util.List;

public class DialogAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;

	String[] label = { "人际关系", "朋友","恋爱", "婚姻情感",  "其他","离异","失恋","劈腿" };
	List<String> lists = new ArrayList<>();
	public DialogAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Copies the array in order, so position i always maps to label[i].
		for (int i = 0; i < label.length; i++) {
			lists.add(label[i]);
		}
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
		Holder mHolder;
		// A new view is inflated once and its CheckBox is cached in the tag; a recycled view
		// reuses the cached CheckBox.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_item, null);
			mHolder = new Holder();
			mHolder.dialog_tv = (CheckBox) convertView.findViewById(R.id.dialog_tv);
			convertView.setTag(mHolder);
		}else {
			mHolder = (Holder) convertView.getTag();
		}
		// Only the text is set here.
		mHolder.dialog_tv.setText(lists.get(position));
		return convertView;
	}

	private static class Holder {
		CheckBox dialog_tv;
	}

}
