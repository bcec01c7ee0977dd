/*
 * Shows cash records in a list, one row per MyCashInfo with its name, time, order and number
 * texts; rows come from the caller's own list object, which addFirst and addLast extend.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.community.Bean.MyCashInfo;
import com.example.administrator.community.R;

import java.util.ArrayList;
import java.util.List;

public class MyCashAdapter extends BaseAdapter {
	private List<MyCashInfo> list = new ArrayList<MyCashInfo>();
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder mHolder;

	public MyCashAdapter(Context context,List<MyCashInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	/**
	 * Inserts at the head of the shared list without notifying the view; the caller calls
	 * notifyDataSetChanged after adding.
	 */
	public void addFirst(MyCashInfo bean){
		list.add(0,bean);
	}
	
	public void addLast(MyCashInfo bean){
		list.add(bean);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0, so ids do not tell records apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCashInfo info = list.get(position);
		// A new row looks up its four text views once and keeps them in its tag; a recycled row
		// reads them back through getTag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_cash, null);
			mHolder.tv_my_cash_name = (TextView) convertView
					.findViewById(R.id.tv_my_cash_name);
			mHolder.tv_my_cash_time = (TextView) convertView
					.findViewById(R.id.tv_my_cash_time);
			mHolder.tv_my_cash_order = (TextView) convertView
					.findViewById(R.id.tv_my_cash_order);
			mHolder.tv_my_cash_number = (TextView) convertView
					.findViewById(R.id.tv_my_cash_number);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.tv_my_cash_name.setText(info.getName());
		mHolder.tv_my_cash_time.setText(info.getTime());
		mHolder.tv_my_cash_order.setText(info.getOrder());
		mHolder.tv_my_cash_number.setText(info.getNumber());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_my_cash_name, tv_my_cash_time, tv_my_cash_order,
				tv_my_cash_number;
	}

}
