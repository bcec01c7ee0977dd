/*
 * Lists followed users as rows with avatar, sex icon, nickname, status icon, location, grade, star
 * rating and a price text. Each getView rebinds every field of a new or recycled row, and the user
 * type decides whether the price, status icon and booking button appear. Tapping the booking
 * button opens the consultation booking screen with that user's id.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.administrator.community.Bean.MyFollowInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.ReservationConsultationActivity;
import com.example.administrator.community.Utils.ImageViewUtils;
import com.example.administrator.community.View.RoundImageView;

import java.util.List;

public class MyFollowAdapter extends BaseAdapter{

	/**
	 * The caller's list object itself; with no add methods here, the caller edits it and refreshes
	 * the view.
	 */
	private List<MyFollowInfo> list;
	LayoutInflater inflater ;
	private Context context;
	public MyFollowAdapter(Context context,List<MyFollowInfo> list){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.list=list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Uses the position as the row id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Static holder for one row's child views, stored in that row's tag so recycled rows skip the
	 * lookups.
	 */
	private static class ViewHolder{
		RoundImageView free_consultation_head;
		ImageView free_consultation_sex,free_consultation_state,free_consultation_attention;
		TextView free_consultation_nick,free_consultation_location,free_consultation_grade
		,tv_item_my_follow_price;
		RatingBar        	   free_consultation_score;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder, so no view state is shared between getView calls.
		ViewHolder mHolder;
		final MyFollowInfo info = list.get(position);
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_my_follow, null);
			mHolder.free_consultation_head = (RoundImageView) convertView.findViewById(R.id.free_consultation_head);
			mHolder.free_consultation_sex        = (ImageView) convertView.findViewById(R.id.free_consultation_sex);
			mHolder.free_consultation_nick       = (TextView) convertView.findViewById(R.id.free_consultation_nick);
			mHolder.free_consultation_state      = (ImageView) convertView.findViewById(R.id.free_consultation_state);
			mHolder.free_consultation_location   = (TextView) convertView.findViewById(R.id.free_consultation_location);
			mHolder.free_consultation_grade      = (TextView) convertView.findViewById(R.id.free_consultation_grade);
			mHolder.free_consultation_score      = (RatingBar) convertView.findViewById(R.id.free_consultation_score);
			mHolder.free_consultation_attention  = (ImageView) convertView.findViewById(R.id.free_consultation_attention);
			mHolder.tv_item_my_follow_price = (TextView) convertView.findViewById(R.id.tv_item_my_follow_price);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}

		ImageViewUtils.displayImageFace(info.getFace(), mHolder.free_consultation_head);
		// Sex "2" shows the female icon, "1" the male icon, and anything else hides it; getSex
		// must not be null.
		if(info.getSex().equals("2")){
			mHolder.free_consultation_sex.setVisibility(View.VISIBLE);
			mHolder.free_consultation_sex.setImageResource(R.mipmap.icon_female);
		}else if(info.getSex().equals("1")){
			mHolder.free_consultation_sex.setVisibility(View.VISIBLE);
			mHolder.free_consultation_sex.setImageResource(R.mipmap.icon_male);
		}else{
			mHolder.free_consultation_sex.setVisibility(View.GONE);
		}
		mHolder.free_consultation_nick.setText(info.getName());


		// States "0" to "3" pick icon_free_green, icon_leave_organge, icon_consulting_red and
		// icon_offline_gray; any other value keeps whatever icon the recycled view already showed.
		String state = info.getState();

		if(state.equals("0")){
			mHolder.free_consultation_state.setImageResource(R.mipmap.icon_free_green);
		}else if(state.equals("1")){
			mHolder.free_consultation_state.setImageResource(R.mipmap.icon_leave_organge);
		}else if(state.equals("2")){
			mHolder.free_consultation_state.setImageResource(R.mipmap.icon_consulting_red);
		}else if(state.equals("3")){
			mHolder.free_consultation_state.setImageResource(R.mipmap.icon_offline_gray);
		}
		// The price text view is filled with the value from getAttention.
		mHolder.tv_item_my_follow_price.setText(info.getAttention());
		mHolder.free_consultation_location.setText(info.getLocation());
		mHolder.free_consultation_grade.setText(info.getGrade());
		// getScore must be a decimal string such as "4.5", because Float.parseFloat throws on null
		// or non-numeric text.
		mHolder.free_consultation_score.setRating(Float.parseFloat(info.getScore()));

		String userType = info.getUserType();
		// User type "0" hides price, status and booking button; a consultant's row shows them.
		if(userType.equals("0")){
			mHolder.tv_item_my_follow_price.setVisibility(View.GONE);
			mHolder.free_consultation_state.setVisibility(View.GONE);
			mHolder.free_consultation_attention.setVisibility(View.GONE);
		}else{
			mHolder.tv_item_my_follow_price.setVisibility(View.VISIBLE);
			mHolder.free_consultation_state.setVisibility(View.VISIBLE);
			mHolder.free_consultation_attention.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on every bind, so a recycled row books the user it now shows;
		// it is set even when the button is hidden.
		mHolder.free_consultation_attention.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context,ReservationConsultationActivity.class).putExtra("id", info.getUserid()));//预约问诊
			}
		});

		return convertView;
	}

}
