/*
 * Binds system-message records into swipeable rows with a title, content, an unread dot and a time
 * label. The time label is relative to the current time. Each row's delete menu sends a delete
 * request that reports back through mHandler. The click and the reply share the positions field.
 * On a success reply, the handler removes the row from the shared list, resets the activity's page
 * to 1, asks the activity to reload, and refreshes the list.
 */
package com.example.administrator.community.Adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.SystemMessageVO;
import com.example.administrator.community.R;
import com.example.administrator.community.SystemMessageActivity;
import com.example.administrator.community.swipe.SwipeLayout;

import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestTokenDelete;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageAdapter extends  BaseAdapter{

    private static class Holder {
        LinearLayout ll_system;
        TextView title;
        TextView content;
        TextView createdDate;
        LinearLayout deleteBtn;
        SwipeLayout swipe;
        ImageView no_read_id;
    }

    private SystemMessageActivity activity;
    LayoutInflater inflater;
    /**
     * This initial empty list is replaced by the caller's list in the constructor. Removals in
     * mHandler therefore change the caller's list directly.
     */
    private List<SystemMessageVO> list=new ArrayList<SystemMessageVO>();
    public SystemMessageAdapter(SystemMessageActivity activity, List<SystemMessageVO> list) {
        this.activity=activity;
        this.inflater=LayoutInflater.from(activity);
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
        // Every row reports id 0; rows are addressed by position only.
        return 0;
    }

    /**
     * Holds the row of the most recent delete click. It is read back when the delete reply
     * arrives, so one field serves all rows.
     */
    private int positions;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView==null){
            mHolder=new Holder();
            convertView=inflater.inflate(R.layout.list_item_system_message, null);
            mHolder.swipe = (SwipeLayout) convertView
                    .findViewById(R.id.swipe);
            mHolder.ll_system = (LinearLayout) convertView.findViewById(R.id.ll_system);
            mHolder.title = (TextView) convertView.findViewById(R.id.title);
            mHolder.content = (TextView) convertView.findViewById(R.id.content);
            mHolder.createdDate = (TextView) convertView.findViewById(R.id.time);
            mHolder.no_read_id = (ImageView) convertView.findViewById(R.id.no_read_id);
            mHolder.deleteBtn = (LinearLayout) convertView.findViewById(R.id.ll_menu);

            convertView.setTag(mHolder);
        }else {
            mHolder= (Holder) convertView.getTag();
        }
        final SystemMessageVO systemMessage = list.get(position);
        mHolder.title.setText(systemMessage.title);
        mHolder.content.setText(systemMessage.content);
        // Only the exact string "false" shows the unread dot. Any other value hides it but keeps
        // its space in the layout.
        if(systemMessage.isRead.equals("false")){
            mHolder.no_read_id.setVisibility(View.VISIBLE);
        }else{
            mHolder.no_read_id.setVisibility(View.INVISIBLE);
        }

        // Converts the createdDate text into a label by age. Three or more whole days shows the
        // stored date text. Exactly two days gives a fixed label. A remaining gap over 24 hours
        // gives another fixed label. Over 60 minutes shows whole hours; over 1 minute shows whole
        // minutes; otherwise a fixed label. Example: a gap of 24h30m gives days 1 and hours 24
        // (not over 24), then minutes 1470, so "24小时前". A gap of 90 minutes gives "1小时前".
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date curDate=new Date(System.currentTimeMillis());//获取当前时间
            Date d1 = df.parse(systemMessage.createdDate);
            long diff = curDate.getTime() - d1.getTime();//这样得到的差值是毫秒级别
            long days = diff  / (1000 * 60 * 60 * 24);

            long hours=(diff/(60*60*1000));
            long minutes=((diff/1000)/60);
            if(days-2>0){
                mHolder.createdDate.setText(systemMessage.createdDate);
            }else if(days-1>0){
                mHolder.createdDate.setText("前天");
            }else {
                if (hours-24>0){
                    mHolder.createdDate.setText("昨天");
                }else {
                    if(minutes-60>0){
                        mHolder.createdDate.setText(hours+"小时前");
                    }else{
                        if(minutes-1>0){
                            mHolder.createdDate.setText(minutes+"分钟前");
                        }else{
                            mHolder.createdDate.setText("刚刚");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        mHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is recorded before the request starts so the handler knows which list
                // entry to drop.
                positions = position;
                RequestTokenDelete requestTokenDelete = new RequestTokenDelete(mHandler);
                // The request is given 1 as its last argument, and mHandler acts only on messages
                // whose what is 1.
                requestTokenDelete.deleteResult("/api/Users/DeleteSystemStatus?ids=" + systemMessage.id, activity, null, null,1);
            }
        });
        return convertView;
    }

    /**
     * Expects msg.obj to be a JSON string with a "success" field. On "true" it removes the
     * recorded row, sets the activity's page to 1, calls getSystemMessage and
     * notifyDataSetChanged. Otherwise it toasts the server's "msg". A JSON error is only logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getString("success").equals("true")){
                            WinToast.toast(activity,"删除成功!");
                            list.remove(positions);
                            activity.page = 1;
                            activity.getSystemMessage();
                            notifyDataSetChanged();
                        }else {
                            WinToast.toast(activity,jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
