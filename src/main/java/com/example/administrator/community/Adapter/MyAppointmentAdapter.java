/*
 * Binds a list of AppointmentInfo records to item_my_appointment rows in a ListView. For each row,
 * the type code chooses a status label and which action buttons to show. getView reuses row views
 * through a ViewHolder stored as the view's tag, so each call sets every visibility and listener
 * it relies on again. Buttons open other screens with the row's data as intent extras, open a
 * RongIM private chat, or call postData. postData posts a status update through RequestToken, and
 * the reply comes back to the handler field, which shows a toast and finishes the host Activity on
 * success.
 */
package com.example.administrator.community.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.AppointmentInfo;
import com.example.administrator.community.MyCommentActivity;
import com.example.administrator.community.OrderDetailsActivity;
import com.example.administrator.community.PayDetailActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.ReservationConsultationActivity;
import com.example.administrator.community.Utils.ImageViewUtils;
import com.example.administrator.community.View.RoundImageView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;
import io.rong.imkit.RongIM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAppointmentAdapter extends BaseAdapter {

    /**
     * Backing rows. The constructor replaces this initial list with the caller's list, so addFirst
     * and addLast change that same list object.
     */
    private List<AppointmentInfo> list = new ArrayList<>();
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Holder of the row currently being bound. getView reassigns it on every call, so it is only
     * meaningful during that call; the click listeners capture local finals instead.
     */
    private ViewHolder mHolder;
    /**
     * One loading dialog shared by all rows: postData shows it and passes it to RequestToken, and
     * the handler dismisses it when the reply arrives.
     */
    private LoadingDialog mDialog;


    /**
     * 自定义的构造函数
     *
     * @param context
     */
    public MyAppointmentAdapter(Activity context, List<AppointmentInfo> list) {
        this.context = context;
        mDialog = new LoadingDialog(context);
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }


    /**
     * Inserts at index 0 without calling notifyDataSetChanged, so the list view only shows the new
     * row once the caller notifies the adapter.
     */
    public void addFirst(AppointmentInfo  bean) {
        list.add(0, bean);
    }

    public void addLast(AppointmentInfo  bean) {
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
        // Every row reports id 0; rows are told apart by position and by AppointmentInfo.getId
        // instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row's data is read once and held in final locals, so the listeners created below
        // keep this row's values even after the view is recycled for another row.
        final AppointmentInfo  info = list.get(position);
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in a new holder.
        if (convertView == null) {
            //声明viewholder变量
            mHolder = new ViewHolder();
            //找到适配器所要使用的布局
            convertView = inflater.inflate(R.layout.item_my_appointment, null);
            mHolder.item_auction = (LinearLayout) convertView.findViewById(R.id.item_auction);
            mHolder.iv_item_my_appointment_pic = (RoundImageView) convertView.findViewById(R.id.iv_item_my_appointment_pic);
            mHolder.iv_item_my_appointment_sex = (ImageView) convertView.findViewById(R.id.iv_item_my_appointment_sex);
            mHolder.tv_item_my_appointment_name = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_name);
            mHolder.tv_item_my_appointment_state = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_state);
            mHolder.tv_item_my_appointment_classic = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_classic);
            mHolder.tv_item_my_appointment_time = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_time);
            mHolder.tv_item_my_appointment_price = (TextView) convertView.findViewById(R.id.tv_item_my_appointment_price);
            mHolder.btn_item_my_appointment_cancle = (Button) convertView.findViewById(R.id.btn_item_my_appointment_cancle);
            mHolder.btn_item_my_appointment = (Button) convertView.findViewById(R.id.btn_item_my_appointment);
            //将holder绑定到convertView上
            convertView.setTag(mHolder);
        } else {
            //如果convertView不为空，则直接将convertView上的holder读取出来
            mHolder = (ViewHolder) convertView.getTag();
        }

                    final String id = info.getId();
                    final String name = info.getName();
                    final String b = info.getBeginTime();
                    final String e = info.getEndTime();
                    final String price = info.getPrice();
                    final String type = info.getClassic();
                    final String path = info.getPath();
                        info.getOrderNo();
                      // ischange decides whether the cancel button may appear for unpaid and paid
                      // rows.
                      final boolean  ischange= info.ischange();
                    final String userid=info.getUserid();

        Date date1 = null;
        Date date2 = null;

        // If the begin time fails to parse, the exception skips the later assignments and all
        // three stay 0. The in-progress check further down is then true and hides the cancel
        // button.
        long beginTime = 0, endTime = 0, now = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {

            date1=df.parse(b);
            date2=df.parse(e);

            beginTime = df.parse(b).getTime();
            endTime = df.parse(e).getTime();
            // The current time is formatted with seconds and parsed back with the minute pattern.
            // parse stops after the minutes and ignores the trailing seconds, so 14:30:45 becomes
            // 14:30:00, the same precision as beginTime and endTime.
            now = df.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format
                    (new Date())).getTime();
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        ImageViewUtils.displayImageFace(path, mHolder.iv_item_my_appointment_pic);
        final String sex = info.getSex();
        // Sex code "2" shows the female icon, "1" the male icon, and any other value hides the
        // icon. Every branch sets visibility, so a recycled row never keeps the previous row's
        // icon.
        if (sex.equals("2")) {
            mHolder.iv_item_my_appointment_sex.setVisibility(View.VISIBLE);
            mHolder.iv_item_my_appointment_sex.setImageResource(R.mipmap.icon_female);
        } else if (sex.equals("1")) {
            mHolder.iv_item_my_appointment_sex.setVisibility(View.VISIBLE);
            mHolder.iv_item_my_appointment_sex.setImageResource(R.mipmap.icon_male);
        } else {
            mHolder.iv_item_my_appointment_sex.setVisibility(View.GONE);
        }

        // These stay empty when a date failed to parse; if both fail, the time text is just "~".
        String str1 = "";
        String str2 = "";
        if (date1 != null) {
            str1 = df.format(date1);
        }
        if (date2 != null) {
            // Only the HH:mm part of the end is kept, so a begin of <day> 09:00 and an end of
            // <day> 10:30 display as "<day> 09:00~10:30".
            str2 = df.format(date2).split(" ")[1];
        }
        final String cTime= str1+"~"+str2;
        mHolder.tv_item_my_appointment_name.setText(name);
        mHolder.tv_item_my_appointment_price.setText(price);
        mHolder.tv_item_my_appointment_time.setText(cTime);
        mHolder.tv_item_my_appointment_classic.setText(type);

        final String state= info.getType();
        // Both buttons are hidden first because the view may be recycled from a row in another
        // state; each branch below turns on only what its state needs.
        mHolder.btn_item_my_appointment.setVisibility(View.GONE);
        mHolder.btn_item_my_appointment_cancle.setVisibility(View.GONE);
        // State codes from getType: 0 awaiting confirmation, 1 unpaid, 2 paid, 3 completed, 4
        // reviewed, 5 rejected and 6 cancelled. Any other value falls to the last branch.
        if (state.equals("0")) {
            mHolder.tv_item_my_appointment_state.setText("待确认");

        } else if (state.equals("1")) {
            mHolder.btn_item_my_appointment.setVisibility(View.VISIBLE);

            // With ischange set, an unpaid booking also offers cancellation, whose listener posts
            // status 6 for this row's id.
            if(ischange){
                mHolder.btn_item_my_appointment_cancle.setVisibility(View.VISIBLE);
                mHolder.btn_item_my_appointment_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            postData(id);
                    }
                });

            }
            else{
                mHolder.btn_item_my_appointment_cancle.setVisibility(View.GONE);

            }

            mHolder.btn_item_my_appointment.setText("支付");
            mHolder.tv_item_my_appointment_state.setText("未支付");
            mHolder.btn_item_my_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pay opens PayDetailActivity with the order id under "id".
                    Intent intent = new Intent(context, PayDetailActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);
                }
            });
        } else if (state.equals("2")) {
            mHolder.btn_item_my_appointment.setVisibility(View.VISIBLE);
            // Paid rows follow the same ischange rule for the cancel button as unpaid rows.
            if(ischange){
                mHolder.btn_item_my_appointment_cancle.setVisibility(View.VISIBLE);
                    mHolder.btn_item_my_appointment_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postData(id);
                        }
                    });

            }
            else{
                mHolder.btn_item_my_appointment_cancle.setVisibility(View.GONE);

            }
            mHolder.btn_item_my_appointment.setText("咨询");
            mHolder.tv_item_my_appointment_state.setText("已支付");
            mHolder.btn_item_my_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The consult button opens a RongIM private chat with userid, titled with the
                    // row's name, only when RongIM, DemoContext and userid are all non-null;
                    // otherwise the click does nothing.
                    if (RongIM.getInstance() != null && DemoContext.getInstance() != null && userid != null) {
                        RongIM.getInstance().startPrivateChat(context, userid,
                                name);

                    }

                }
            });
        } else if (state.equals("3")) {
            mHolder.btn_item_my_appointment.setVisibility(View.VISIBLE);
            mHolder.btn_item_my_appointment_cancle.setVisibility(View.GONE);
            mHolder.btn_item_my_appointment.setText("评价");
            mHolder.tv_item_my_appointment_state.setText("已完成");

            mHolder.btn_item_my_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Review opens MyCommentActivity with the row's display values, including the
                    // formatted cTime range, and the order id under "orderid".
                    Intent intent = new Intent(context, MyCommentActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("price", price);
                    intent.putExtra("path", path);
                    intent.putExtra("ctime", cTime);
                    intent.putExtra("sex", sex);
                    intent.putExtra("type", type);
                    intent.putExtra("orderid", id);
                    context.startActivity(intent);
                }
            });
        } else if (state.equals("4")) {
            // Reviewed rows show only the label; both buttons stay hidden from the reset above.
            mHolder.tv_item_my_appointment_state.setText("已评论");

        } else if (state.equals("5")) {
            mHolder.tv_item_my_appointment_state.setText("已拒绝");
            mHolder.btn_item_my_appointment.setVisibility(View.VISIBLE);
            mHolder.btn_item_my_appointment.setText("重新约");
            mHolder.btn_item_my_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebook opens ReservationConsultationActivity with userid under "id", not the
                    // order id.
                    Intent intent = new Intent(context, ReservationConsultationActivity.class);
                    intent.putExtra("id", userid);
                    context.startActivity(intent);
                }
            });
        }
          else if (state.equals("6")) {
            // Cancelled rows, the state that postData requests by sending status 6, offer the same
            // rebook action as rejected rows.
            mHolder.tv_item_my_appointment_state.setText("取消");
            mHolder.btn_item_my_appointment.setVisibility(View.VISIBLE);
            mHolder.btn_item_my_appointment_cancle.setVisibility(View.GONE);
            mHolder.btn_item_my_appointment.setText("重新约");
            mHolder.btn_item_my_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReservationConsultationActivity.class);
                    intent.putExtra("id", userid);
                    context.startActivity(intent);
                }
            });
        }
          else {

            // An unrecognised state code hides both buttons.
            mHolder.btn_item_my_appointment.setVisibility(View.GONE);
            mHolder.btn_item_my_appointment_cancle.setVisibility(View.GONE);
            mHolder.btn_item_my_appointment.setText("异常");
        }


        // 预约进行中时不允许取消
        if(now>=beginTime&&now<=endTime){

            // This check runs after the state branches, so it overrides them: while now lies
            // between beginTime and endTime inclusive, the booking is in progress and cannot be
            // cancelled. With a 09:00 to 10:00 slot, now at 09:30 hides the button, while 10:01
            // leaves it as the branch set it.
            mHolder.btn_item_my_appointment_cancle.setVisibility(View.GONE);

        }

        mHolder.item_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // Tapping anywhere on the row opens OrderDetailsActivity with the raw
                        // begin and end strings, the list position and a fixed mark of "1", rather
                        // than the formatted cTime.
                        context.startActivity(new Intent(context, OrderDetailsActivity.class)
                              .putExtra("id", info.getId())
                                .putExtra("position", position)
                               .putExtra("b", info.getBeginTime()) .putExtra("e", info.getEndTime())
                                .putExtra("name", info.getName())
                              .putExtra("face", info.getPath())
                               .putExtra("grade", info.getClassic()).putExtra("mark", "1")
                               .putExtra("sex", info.getSex())


                );

            }
        });
        return convertView;
    }


    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        LinearLayout item_auction;
        RoundImageView iv_item_my_appointment_pic;
        ImageView iv_item_my_appointment_sex;
        TextView tv_item_my_appointment_name, tv_item_my_appointment_state, tv_item_my_appointment_classic, tv_item_my_appointment_time, tv_item_my_appointment_price;
        Button btn_item_my_appointment,btn_item_my_appointment_cancle;
    }

    /**
     * Receives the reply to postData's request on the Looper of the thread that created the
     * adapter. Only message code 2 is handled, and its obj is the response body as a JSON string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // The dialog is dismissed before parsing, so it closes even when the body is
                    // not valid JSON.
                    mDialog.dismiss();
                    String result = (String) msg.obj;

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // A body without success, or without msg on failure, throws JSONException,
                        // which is only printed, so the user sees no toast.
                        boolean flag = jsonObject.getBoolean("success");

                        if (flag) {
                            WinToast.toast(context, "取消成功！");
                            // On success the whole host Activity is finished; the row's state in
                            // list is not changed here.
                            context.finish();


                        } else {

                            String ms = jsonObject.getString("msg");
                            WinToast.toast(context, ms + ",取消失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
            }
        }
    };


    /**
     * Asks the server to set order orderid to status 6, the cancelled code, for the user id stored
     * under USERID in DemoContext's shared preferences, or an empty string if none is stored.
     */
    private void postData(String orderid) {

        // Without a network it only shows an error toast and sends nothing, so the dialog is never
        // shown.
        if (!ActivityUtil.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        }
        else {
            mDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("uid",DemoContext.getInstance().getSharedPreferences().getString("USERID",""));
            params.put("oid",orderid);
            params.put("status",""+6);
            // The handler is passed so that the reply is processed in handleMessage above, and
            // mDialog goes along with the path and parameters.
            RequestToken requestToken = new RequestToken(handler);
            requestToken.postResult("/api/Orders/UpdateOrder",context,mDialog,params);
        }
    }









}
