/*
 * Shows AppointmentInfo records as auction entries in the item_my_appointment row layout. Each row
 * gets the picture, sex icon, name, price, auction time range, category and a status label from
 * the type code, and tapping a row opens TheAuctionDetailsActivity. For every listed state code
 * the action button is hidden, and no cancel button is bound. Rows are recycled through a
 * ViewHolder in the view's tag, and addFirst and addLast modify the list given to the constructor.
 */
package com.example.administrator.community.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.AppointmentInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.TheAuctionDetailsActivity;
import com.example.administrator.community.Utils.ImageViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAuctionAdapter extends BaseAdapter {
    /**
     * Id of the most recently tapped row, written in the row click listener just before it is sent
     * as the "id" extra.
     */
    private String auctionId;

    private List<AppointmentInfo> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder mHolder;


    public MyAuctionAdapter(Context context, List<AppointmentInfo> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }


    public void addFirst(AppointmentInfo bean) {
        list.add(0, bean);
    }

    public void addLast(AppointmentInfo bean) {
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

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; a row's own id comes from getId.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Held as final so the row's click listener opens the entry this row showed when it was
        // bound.
        final AppointmentInfo info = list.get(position);
        if (convertView == null) {
            //声明viewholder变量
            mHolder = new ViewHolder();
            //找到适配器所要使用的布局
            convertView = inflater.inflate(R.layout.item_my_appointment, null);
            mHolder.item_auction = (LinearLayout) convertView.findViewById(R.id.item_auction);
            mHolder.iv_item_my_appointment_pic = (ImageView) convertView.findViewById(R.id.iv_item_my_appointment_pic);
            mHolder.iv_item_my_appointment_sex = (ImageView) convertView.findViewById(R.id.iv_item_my_appointment_sex);
            mHolder.tv_item_my_appointment_name = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_name);
            mHolder.tv_item_my_appointment_state = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_state);
            mHolder.tv_item_my_appointment_classic = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_classic);
            mHolder.tv_item_my_appointment_time = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_time);
            mHolder.tv_item_my_appointment_price = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_price);
            mHolder.btn_item_my_appointment = (Button) convertView.findViewById(R.id.btn_item_my_appointment);
            //将holder绑定到convertView上
            convertView.setTag(mHolder);
        } else {
            //如果convertView不为空，则直接将convertView上的holder读取出来
            mHolder = (ViewHolder) convertView.getTag();
        }
        ImageViewUtils.displayImageFace(info.getPath(), mHolder.iv_item_my_appointment_pic);
        final String sex = info.getSex();
        // Sex code "2" shows the female icon, "1" the male icon, and any other value hides the
        // icon, so a recycled row never keeps the previous row's icon.
        if (sex.equals("2")) {
            mHolder.iv_item_my_appointment_sex.setVisibility(View.VISIBLE);
            mHolder.iv_item_my_appointment_sex.setImageResource(R.mipmap.icon_female);
        } else if (sex.equals("1")) {
            mHolder.iv_item_my_appointment_sex.setVisibility(View.VISIBLE);
            mHolder.iv_item_my_appointment_sex.setImageResource(R.mipmap.icon_male);
        } else {
            mHolder.iv_item_my_appointment_sex.setVisibility(View.GONE);
        }
        mHolder.tv_item_my_appointment_name.setText(info.getName());
        mHolder.tv_item_my_appointment_price.setText(info.getPrice());
        // Uses the auction begin and end times, not getBeginTime and getEndTime.
        final String b = info.getAuctionBeginTime();
        final String e = info.getAuctionEndTime();
        info.getUserid();
        info.getName();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1 = null;
        Date date2 = null;
        // A parse failure is only printed; a date that is still null adds an empty string to the
        // time text below.
        try {
            date1=df.parse(b);
            date2=df.parse(e);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        String str1 = "";
        String str2 = "";
        if (date1 != null) {
            str1 = df.format(date1);
        }
        if (date2 != null) {
            // The end keeps only its HH:mm part, so a begin of <day> 14:00 and an end of <day>
            // 15:30 display as "<day> 14:00~15:30"; an end on another day shows only its clock
            // time.
            str2 = df.format(date2).split(" ")[1];
        }
        final String cTime= str1+"~"+str2;
        mHolder.tv_item_my_appointment_time.setText(cTime);
        mHolder.tv_item_my_appointment_classic.setText(info.getClassic());
        // Codes 0 to 6 map to the same labels as the appointment list: awaiting confirmation,
        // unpaid, paid, completed, reviewed, rejected and cancelled. Each listed code hides the
        // action button.
        final String state= info.getType();

        if (state.equals("0")) {
            mHolder.btn_item_my_appointment.setVisibility(View.GONE);
            mHolder.tv_item_my_appointment_state.setText("待确认");

        } else if (state.equals("1")) {

            mHolder.btn_item_my_appointment.setVisibility(View.GONE);

            mHolder.tv_item_my_appointment_state.setText("未支付");


        } else if (state.equals("2")) {
            mHolder.btn_item_my_appointment.setVisibility(View.GONE);

            mHolder.tv_item_my_appointment_state.setText("已支付");

        } else if (state.equals("3")) {
            mHolder.btn_item_my_appointment.setVisibility(View.GONE);

            mHolder.tv_item_my_appointment_state.setText("已完成");


        } else if (state.equals("4")) {
            mHolder.btn_item_my_appointment.setVisibility(View.GONE);
            mHolder.tv_item_my_appointment_state.setText("已评论");

        } else if (state.equals("5")) {
            mHolder.btn_item_my_appointment.setVisibility(View.GONE);
            mHolder.tv_item_my_appointment_state.setText("已拒绝");
        }

        else if (state.equals("6")) {
            mHolder.btn_item_my_appointment.setVisibility(View.GONE);
            mHolder.tv_item_my_appointment_state.setText("取消");

        }

        // Tapping the row opens TheAuctionDetailsActivity with only the entry's id.
        mHolder.item_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        auctionId = info.getId();
                        context.startActivity(new Intent(context, TheAuctionDetailsActivity.class)
                                .putExtra("id", auctionId));

            }
        });

        return convertView;
    }


    /**
     * Holds the views looked up once per inflated row; there is no cancel button field because
     * this list never shows one.
     */
    private class ViewHolder {
        LinearLayout item_auction;
        ImageView iv_item_my_appointment_pic, iv_item_my_appointment_sex;
        TextView tv_item_my_appointment_name, tv_item_my_appointment_state, tv_item_my_appointment_classic, tv_item_my_appointment_time, tv_item_my_appointment_price;
        Button btn_item_my_appointment;
    }
}
