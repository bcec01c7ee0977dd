/*
 * Binds auction appointment records to list rows showing photo, sex icon, name, price, category,
 * time range and a status label. getView picks one action for each row's button from the record's
 * fields: raise a bid, pay within the payment window, or open a private chat. Tapping the row
 * opens the detail screen. A raise-price tap posts a request tagged 66, and the reply goes through
 * moreHandler, which opens the bidding screen or shows the server's message. The auctionId field
 * carries the row's id from that request's reply to moreHandler.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.AppointmentInfo;
import com.example.administrator.community.Bean.JiajiaVO;
import com.example.administrator.community.BidDingOneActivity;
import com.example.administrator.community.PayDetailActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.TheAuctionDetailsActivity;
import com.example.administrator.community.Utils.ImageViewUtils;
import com.google.gson.Gson;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.pinyin.RequestTokenContext;
import io.rong.imkit.RongIM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAuctionRecordAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list object itself, so addFirst and addLast change the caller's data.
	 */
	private List<AppointmentInfo> list = new ArrayList<AppointmentInfo>();
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder mHolder;
	private String auctionBeginTime,auctionEndTime,auctionId;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public MyAuctionRecordAdapter(Context context,List<AppointmentInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	/**
	 * Inserts at the head of the shared list; neither add method notifies the view, so the caller
	 * calls notifyDataSetChanged afterwards for the row to appear.
	 */
	public void addFirst(AppointmentInfo bean){
		list.add(0,bean);
	}
	
	public void addLast(AppointmentInfo bean){
		list.add(bean);
	}

	public int getCount() {
		return list.size();
	}


	public Object getItem(int position) {
		return list.get(position);
	}


	public long getItemId(int position) {
		return 0;
	}


	/**
	 * Fills a new or recycled row from the record at position and replaces its click listeners, so
	 * a recycled view acts for the record it now shows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppointmentInfo info = list.get(position);
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_appointment, null);
			mHolder.item_auction = (LinearLayout) convertView
					.findViewById(R.id.item_auction);
			mHolder.iv_item_my_appointment_pic = (ImageView) convertView
					.findViewById(R.id.iv_item_my_appointment_pic);
			mHolder.iv_item_my_appointment_sex = (ImageView) convertView
					.findViewById(R.id.iv_item_my_appointment_sex);
			mHolder.tv_item_my_appointment_name = (TextView) convertView
					.findViewById(R.id.tv_item_my_appointment_name);
			mHolder.tv_item_my_appointment_state = (TextView) convertView
					.findViewById(R.id.tv_item_my_appointment_state);
			mHolder.tv_item_my_appointment_classic = (TextView) convertView
					.findViewById(R.id.tv_item_my_appointment_classic);
			mHolder.tv_item_my_appointment_time = (TextView) convertView
					.findViewById(R.id.tv_item_my_appointment_time);
			mHolder.tv_item_my_appointment_price = (TextView) convertView
					.findViewById(R.id.tv_item_my_appointment_price);
			mHolder.btn_item_my_appointment = (Button) convertView
					.findViewById(R.id.btn_item_my_appointment);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ImageViewUtils.displayImageFace(info.getPath(),
				mHolder.iv_item_my_appointment_pic);

		// Sex "2" shows the female icon, "1" the male icon, and any other value hides the icon;
		// getSex must not return null, since equals is called on it.
		String sex = info.getSex();
		if (sex.equals("2")) {
			mHolder.iv_item_my_appointment_sex.setVisibility(View.VISIBLE);
			mHolder.iv_item_my_appointment_sex
					.setImageResource(R.mipmap.icon_female);
		} else if(sex.equals("1")) {
			mHolder.iv_item_my_appointment_sex.setVisibility(View.VISIBLE);
			mHolder.iv_item_my_appointment_sex.setImageResource(R.mipmap.icon_male);
		}else{
			mHolder.iv_item_my_appointment_sex.setVisibility(View.GONE);
		}

		mHolder.tv_item_my_appointment_name.setText(info.getName());
		mHolder.tv_item_my_appointment_price.setText(info.getPrice());
		
		String beginTime = info.getBeginTime();
		String endTime = info.getEndTime();
		String payStartTime = info.getPayStartTime();
		String payEndTime = info.getPayEndTime();
		auctionBeginTime = info.getBeginTime();
		auctionEndTime = info.getEndTime();
		
		Log.i("", auctionEndTime+"---"+auctionBeginTime);
		info.getId();
		final String name = info.getName();
		// This minute-precision format hides the field sdf; DateFormat.parse ignores text after
		// the minutes, so "D 14:30:00" parses and formats back as "D 14:30".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d1 = null;  
        Date d2 = null;  
        // Both parses share one try block: if the begin time fails, the end time is never parsed
        // and the row shows just "~"; if only the end fails, it shows "D 14:30~".
        try {  
            d1 = sdf.parse(beginTime);  
            d2 = sdf.parse(endTime);  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
        String time1 = "";
        String time2 = "";
        if(d1!=null){
        	time1 = sdf.format(d1);
        }
        if (d2!=null) {
			// Only the clock part after the space is kept: begin "D 14:30" and end "D 16:00" give
			// "D 14:30~16:00", with the begin date D.
			time2 = sdf.format(d2).split(" ")[1];;
		}
		String cTime = time1+"~"+time2;
		mHolder.tv_item_my_appointment_time.setText(cTime);
		mHolder.tv_item_my_appointment_classic.setText(info.getClassic());

		// Type codes "0" to "6" each set a status label and hide the button; the branches below
		// may show the button again or replace the label.
		String state = info.getType();
		if(state.equals("0")){
			mHolder.btn_item_my_appointment.setVisibility(View.GONE);
			mHolder.tv_item_my_appointment_state.setText("待确认");
		}else if(state.equals("1")){
			mHolder.btn_item_my_appointment.setVisibility(View.GONE);
			mHolder.tv_item_my_appointment_state.setText("未支付");
		}else if(state.equals("2")){
			mHolder.btn_item_my_appointment.setVisibility(View.GONE);
			mHolder.tv_item_my_appointment_state.setText("已支付");
		}else if(state.equals("3")){
			mHolder.btn_item_my_appointment.setVisibility(View.GONE);
			mHolder.tv_item_my_appointment_state.setText("已完成");
		}else if(state.equals("4")){
			mHolder.btn_item_my_appointment.setVisibility(View.GONE);
			mHolder.tv_item_my_appointment_state.setText("已评论");
		}else if(state.equals("5")){
			mHolder.btn_item_my_appointment.setVisibility(View.GONE);
			mHolder.tv_item_my_appointment_state.setText("已拒绝");
		}else if(state.equals("6")){
			mHolder.btn_item_my_appointment.setVisibility(View.GONE);
			mHolder.tv_item_my_appointment_state.setText("取消");
		}

		// A value of 1 offers the raise-price button, and 0 chooses by the top-bidder flag and
		// payment state; any other value leaves the button as the type branch set it.
		int isAuctionEndTimeMax = info.getIsAuctionEndTimeMax();
		boolean isBidKing = info.isBidKing();
		final String orderNo = info.getOrderNo();
		if(isAuctionEndTimeMax==1){
			mHolder.btn_item_my_appointment.setVisibility(View.VISIBLE);
			mHolder.btn_item_my_appointment.setText("加价");
			mHolder.btn_item_my_appointment.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The id is kept with this request and stored on the adapter when its reply
					// arrives, so moreHandler opens the bid screen for this row.
					final String rowAuctionId = info.getId();
					RequestTokenContext rtk = new RequestTokenContext(new Handler() {
						public void handleMessage(Message msg) {
							auctionId = rowAuctionId;
							moreHandler.handleMessage(msg);
						}
					});
					// Sends the user id saved under USERID, or empty if none, along with the row's
					// auction id; the final 66 is the code moreHandler handles.
					rtk.postResult("api/Auction/TestTestAddPriceOrOnePrice?uid="+DemoContext.getInstance().getSharedPreferences()
							.getString("USERID", "")+ "&auctionId="+ info.getId(), context, null,null, 66);
				}
			});
		}else if(isAuctionEndTimeMax==0){
			if(isBidKing){//是否竞价最高者 
				if(state.equals("1")){//是否支付
					// Each time stays 0 when its parse fails; with payStartTime unreadable the
					// window is 0 to 0, the current time is past it, and the row takes the else
					// branch.
					long currenttime = 0;
					long paystime = 0;
					long payetime = 0;
					try {
						// Formatting and then parsing the current time drops its seconds, so it is
						// compared at minute precision like the payment times: 14:30:45 becomes
						// 14:30.
						Date d3 = sdf.parse(sdf.format(new Date()));
						currenttime = d3.getTime();
						Date d4 = sdf.parse(payStartTime);
						paystime = d4.getTime();
						Date d5 = sdf.parse(payEndTime);
						payetime = d5.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Log.i("", "当前时间："+currenttime+"支付开始时间："+paystime
							+"支付结束时间："+payetime);
					// Both ends are inclusive: with a window from 14:00 to 14:30, a current time
					// of exactly 14:30 still shows the pay button, which passes the order number
					// as "id".
					if(currenttime>= paystime && currenttime <= payetime){
						mHolder.btn_item_my_appointment.setVisibility(View.VISIBLE);
						mHolder.btn_item_my_appointment.setText("支付");
						mHolder.btn_item_my_appointment.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(context,PayDetailActivity.class);
								intent.putExtra("id", orderNo);
								context.startActivity(intent);
							}
						});
					}else{
						mHolder.btn_item_my_appointment.setVisibility(View.GONE);
						mHolder.tv_item_my_appointment_state.setText("已完成");
					}
				}else{
					// A top bidder whose type is not "1" gets a contact button that opens a
					// private chat with the consult id, titled with the row's name; it does
					// nothing if a singleton is missing or the consult id is null.
					mHolder.btn_item_my_appointment.setVisibility(View.VISIBLE);
					mHolder.btn_item_my_appointment.setText("联系");
					mHolder.btn_item_my_appointment.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (RongIM.getInstance() != null && DemoContext.getInstance() != null) {
				                String targetIds = info.getConsultId();
				                if(targetIds!=null){
					                RongIM.getInstance().startPrivateChat(context, targetIds, name);
				                }
				            }
						}
					});
				}
			}else{//显示已结束
				// A user who is not the top bidder gets no button, and this label replaces the
				// type label.
				mHolder.btn_item_my_appointment.setVisibility(View.GONE);
				mHolder.tv_item_my_appointment_state.setText("已结束");
			}
		}
		// Stores this row's id in auctionId before opening the detail screen with it.
		mHolder.item_auction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				auctionId = info.getId();
				context.startActivity(new Intent(context,	TheAuctionDetailsActivity.class).putExtra("id", auctionId));
			}
		});
		return convertView;
	}
	
	/**
	 * Only what 66 is handled, and other codes are ignored; it is called directly by the
	 * per-request wrapper Handler after that wrapper sets auctionId.
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 66:
				Gson gson66 = new Gson();
				String result66 = (String) msg.obj;
				JiajiaVO raiseReply = gson66.fromJson(result66, JiajiaVO.class);
				// success is compared as the string "true"; on success the reply's begin and end
				// times and its max and old bid prices go to the bidding screen.
				if(raiseReply.success.equals("true")){
					Intent intent = new Intent(context,BidDingOneActivity.class);
					intent.putExtra("beginTime", raiseReply.result.beginTime);
					intent.putExtra("endTime", raiseReply.result.endTime);
					// auctionId is the id of the row whose raise request this reply answers, set
					// just before this reply is handled.
					intent.putExtra("auctionId", auctionId);
					intent.putExtra("maxBidPrice", raiseReply.result.maxBidPrice);
					intent.putExtra("oldBidPrice", raiseReply.result.oldBidPrice);
					context.startActivity(intent);
				}else{
					WinToast.toast(context, ""+raiseReply.msg);
				}
				break;

			}
		}

	};

	/**
	 * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		LinearLayout item_auction;
		ImageView iv_item_my_appointment_pic, iv_item_my_appointment_sex;
		TextView tv_item_my_appointment_name, tv_item_my_appointment_state,
				tv_item_my_appointment_classic, tv_item_my_appointment_time,
				tv_item_my_appointment_price;
		Button btn_item_my_appointment;
	}

}
