/*
 * Shows a user's appointments as rows. Each row has a photo, a sex icon, a name, a status label, a
 * price, a category and a time range built from the begin and end times. The "more" icon opens an
 * AppointmentDialog stretched to the full display size. A tap anywhere on the row opens
 * OrderDetailsActivity with the appointment's id, position and raw times. Views are reused through
 * a ViewHolder stored as the row's tag.
 */
package com.example.administrator.community.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.AppointmentInfo;
import com.example.administrator.community.OrderDetailsActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.ImageViewUtils;
import com.example.administrator.community.View.AppointmentDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserAppointmentAdapter extends  BaseAdapter{

		private Activity context;
		private List<AppointmentInfo> list=new ArrayList<AppointmentInfo>();
		/**
		 * Kept as a field rather than a local. Each getView reassigns it before use, so it only
		 * ever points at the holder of the row being bound.
		 */
		private ViewHolder mHolder;
		private LayoutInflater inflater;
		public UserAppointmentAdapter(Activity context, List<AppointmentInfo> list) {
			super();
			this.context = context;
			this.inflater=LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; callers get the position from the listener arguments or
			// intent extras instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AppointmentInfo info = list.get(position);
			if(convertView==null){
				mHolder = new ViewHolder();
				convertView =inflater.inflate(R.layout.item_user_appointment, null);
				mHolder.item_order= (LinearLayout) convertView.findViewById(R.id.item_order);
				mHolder.iv_item_my_appointment_pic = (ImageView) convertView.findViewById(R.id.iv_item_my_appointment_pic);
				mHolder.iv_item_my_appointment_sex = (ImageView) convertView.findViewById(R.id.iv_item_my_appointment_sex);
				mHolder.tv_item_my_appointment_name = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_name);
				mHolder.tv_item_my_appointment_state = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_state);
				mHolder.tv_item_my_appointment_classic = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_classic);
				mHolder.tv_item_my_appointment_time = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_time);
				mHolder.tv_item_my_appointment_price = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_price);
				mHolder.iv_item_user_appointment_more = (ImageView) convertView.findViewById(R.id.iv_item_user_appointment_more);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			ImageViewUtils.displayImageFace(info.getPath(), mHolder.iv_item_my_appointment_pic);
			String sex = info.getSex();
			String uId = info.getId();
			// Sex "2" shows the female icon and "1" the male icon. Any other value removes the
			// icon from the layout (GONE).
			if (sex.equals("2")) {
				mHolder.iv_item_my_appointment_sex.setVisibility(View.VISIBLE);
				mHolder.iv_item_my_appointment_sex.setImageResource(R.mipmap.icon_female);
			} else if (sex.equals("1")) {
				mHolder.iv_item_my_appointment_sex.setVisibility(View.VISIBLE);
				mHolder.iv_item_my_appointment_sex.setImageResource(R.mipmap.icon_male);
			} else {
				mHolder.iv_item_my_appointment_sex.setVisibility(View.GONE);
			}

//          判断状态   状态（0：未确认，1：未支付 ，2：已支付 ，3：已完成 ，4：已评论  5：已拒绝  6取消）
			String type=info.getType();
			// A status outside "0" to "6" sets no text. A recycled row then keeps the label of the
			// appointment it last showed.
			if (type.equals("0")) {
				mHolder.tv_item_my_appointment_state.setText("待确认");
			}else if(type.equals("1")){
				mHolder.tv_item_my_appointment_state.setText("未支付");
			}else if(type.equals("2")){
				mHolder.tv_item_my_appointment_state.setText("已支付");
			}else if(type.equals("3")){
				mHolder.tv_item_my_appointment_state.setText("已完成");
			}else if(type.equals("4")){
				mHolder.tv_item_my_appointment_state.setText("已评论");
			}else if(type.equals("5")){
				mHolder.tv_item_my_appointment_state.setText("已拒绝");
			}else if(type.equals("6")){
				mHolder.tv_item_my_appointment_state.setText("取消");
			}
			mHolder.tv_item_my_appointment_name.setText(info.getName());
			mHolder.tv_item_my_appointment_price.setText(info.getPrice()+"");
			String beginTime =info.getBeginTime();
			String endTime = info.getEndTime();
		// parse reads only the leading part that matches this pattern and ignores any trailing
		// text, such as seconds. Formatting the result back gives exactly yyyy-MM-dd HH:mm.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date1 = null;
			Date date2 = null;
			// If beginTime fails to parse, endTime is not attempted and both dates stay null. The
			// label is then just "~".
			try {
				date1 = sdf.parse(beginTime);
				date2 = sdf.parse(endTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String time1 = "";
			String time2 = "";
			if (date1 != null) {
				time1 = sdf.format(date1);
			}
			if (date2 != null) {
				// Only the clock part of the end time is kept. For example, a begin at 09:00 and
				// an end at 10:30 on the same day give "<begin date> 09:00~10:30".
				String[] ti = sdf.format(date2).split(" ");
				time2 = ti[1];
			}
			String cTime = time1 + "~" + time2;
			mHolder.tv_item_my_appointment_time.setText(cTime);
			mHolder.tv_item_my_appointment_classic.setText(info.getClassic());
			mHolder.iv_item_user_appointment_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog receives the appointment and its list position.
					AppointmentDialog dialog=new AppointmentDialog(context,info,position);
					dialog.show();
					WindowManager windowManager = context.getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					// The window attributes are changed after show(). The width and height are
					// then set to the full default display size.
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					lp.width = display.getWidth(); //设置宽度
					lp.height=display.getHeight();
					dialog.getWindow().setAttributes(lp);
				}
			});
			mHolder.item_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The extra "b" carries the raw begin time and "e" the raw end time, not the
					// reformatted label; "mark" is always "0" from this adapter.
					context.startActivity(new Intent(context, OrderDetailsActivity.class)
							.putExtra("id",info.getId())
							.putExtra("position",position)
							.putExtra("b",info.getBeginTime())
							.putExtra("e",info.getEndTime())
							.putExtra("mark","0"));
				}
			});
			return convertView;
		}

		private class ViewHolder{
			LinearLayout item_order;
			ImageView iv_item_my_appointment_pic,iv_item_my_appointment_sex,iv_item_user_appointment_more;
			TextView tv_item_my_appointment_classic,tv_item_my_appointment_name;
			TextView tv_item_my_appointment_time,tv_item_my_appointment_price,tv_item_my_appointment_state;
		}

}
