/*
 * Binds a list of CommentReplyVO replies to rows of the topic_lv layout, and reuses row views
 * through a Holder kept in each view's tag. Each row shows an avatar loaded asynchronously through
 * ImageLoader, the user name, an optional grade, a relative posting time and the reply text.
 * Tapping the avatar sends a user-info request whose reply is handled by mHandler, which opens a
 * user page or a consultant page depending on userType. Tapping the report area opens an action
 * sheet that leads to ReportActivity when the user is logged in, or to LoginActivity otherwise.
 */
package com.example.administrator.community.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.CommentReplyVO;
import com.example.administrator.community.ConsultingInformationActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.ReportActivity;
import com.example.administrator.community.UserInformationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.UIActionSheetDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.RequestNormalMore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:评论回复信息列表适配器
 */
public class CommentReplyAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list object itself, so the
     * adapter reads whatever that list holds when rows are drawn.
     */
    private List<CommentReplyVO> list = new ArrayList<CommentReplyVO>();// 用来导入数据源

    private Activity context;

    public CommentReplyAdapter(Activity context, List<CommentReplyVO> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // The row position is used as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            // Inflating against the parent with attachToRoot false lets the row's root layout
            // attributes apply inside the list without adding the row to it here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_lv, parent, false);
            mHolder.ll_gerde = (LinearLayout) convertView.findViewById(R.id.ll_gerde);
            mHolder.ll_report = (LinearLayout) convertView.findViewById(R.id.ll_report);
            mHolder.iv_head = (ImageView) convertView.findViewById(R.id.topic_head);
            mHolder.tv_nick = (TextView) convertView.findViewById(R.id.topic_nick);
            mHolder.tv_grade = (TextView) convertView.findViewById(R.id.topic_title);
            mHolder.tv_time = (TextView) convertView.findViewById(R.id.topic_time);
            mHolder.tv_comment = (TextView) convertView.findViewById(R.id.tipic_comment);
            convertView.setTag(mHolder);
        } else
            mHolder = (Holder) convertView.getTag();
        final CommentReplyVO commentReplyMessage = list.get(position);
        // Tagging the avatar with this row's URL and resetting it to the placeholder clears any
        // picture left from the row this recycled view showed before.
        mHolder.iv_head.setTag(commentReplyMessage.face);
        mHolder.iv_head.setImageResource(R.mipmap.icon_normal);
        //头像
        if (mHolder.iv_head.getTag() != null && mHolder.iv_head.getTag().equals(commentReplyMessage.face)) {

            // The check above passes whenever face is non-null, because the tag was just set to
            // it; a null face leaves only the placeholder.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // The bitmap is set from the callback, not by ImageLoader's displayImage, so the image
            // is applied only if the view's tag still holds this row's URL.
            ImageLoader.getInstance().loadImage(commentReplyMessage.face, options, new SimpleImageLoadingListener() {
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (commentReplyMessage.face.equals(mHolder.iv_head.getTag()))
                        mHolder.iv_head.setImageBitmap(loadedImage);
                }
            });
        }
        //昵称
        mHolder.tv_nick.setText(commentReplyMessage.userName);
        // The grade layout is hidden for a null or empty grade name, so a recycled row never keeps
        // an earlier row's grade.
        if (commentReplyMessage.gradeName != null && !commentReplyMessage.gradeName.equals("")) {
            mHolder.ll_gerde.setVisibility(View.VISIBLE);
            mHolder.tv_grade.setText(commentReplyMessage.gradeName);
        } else
            mHolder.ll_gerde.setVisibility(View.GONE);
        //发布时间
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createdDate must match yyyy-MM-dd HH:mm:ss; if it fails to parse, the exception is
        // swallowed and tv_time keeps whatever text the recycled view already had.
        try {
            Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
            Date d1 = df.parse(commentReplyMessage.createdDate);
            // diff is in milliseconds, and days, hours and minutes each count whole units of the
            // same total difference rather than splitting it into parts.
            long diff = curDate.getTime() - d1.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = diff / (60 * 60 * 1000);
            long minutes = diff / (60 * 1000);
            // Three or more whole days shows the raw date, two days shows 前天, more than 24 whole
            // hours shows 昨天, more than 60 minutes shows whole hours, and more than one minute
            // shows minutes. For example, 90 minutes gives days 0, hours 1 and minutes 90, so the
            // row reads 1小时前; 24 hours 30 minutes gives days 1 and hours 24, which passes the
            // first three tests and reads 24小时前.
            if (days - 2 > 0)
                mHolder.tv_time.setText(commentReplyMessage.createdDate);
            else if (days - 1 > 0)
                mHolder.tv_time.setText("前天");
            else if (hours - 24 > 0)
                mHolder.tv_time.setText("昨天");
            else if (minutes - 60 > 0) {
                mHolder.tv_time.setText(hours + "小时前");
            } else if (minutes - 1 > 0) {
                mHolder.tv_time.setText(minutes + "分钟前");
            } else
                mHolder.tv_time.setText("刚刚");


        } catch (Exception e) {
        }
        //最新评论内容
        mHolder.tv_comment.setText(commentReplyMessage.content);
        // The listener is set again on every bind, so a recycled row looks up the user of the
        // reply it currently shows.
        mHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mHandler is handed to RequestNormalMore before the request is sent with the
                // reply author's userId in the path; the JSON answer is handled in mHandler's case
                // 1.
                new RequestNormalMore(mHandler);
                RequestNormalMore.getResult("/api/Users/GetUserInfo/" + commentReplyMessage.userId, context, null, 1);
            }
        });
        // Opens a one-item action sheet for reporting this reply.
        mHolder.ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIActionSheetDialog sheetDialog;
                sheetDialog = new UIActionSheetDialog(context);
                sheetDialog.addSheetItem("举报",
                        -65536);
                sheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Only a which value of 1 is acted on; other values do nothing
                                // here.
                                switch (which) {
                                    case 1:
                                        String isLogin = "";
                                        // Only the exact string true counts as logged in, and a
                                        // missing key reads as false.
                                        isLogin = DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false");
                                        if ("true".equals(isLogin)) {
                                            Intent intent = new Intent(context, ReportActivity.class);
                                            // ReportActivity receives the reply id together with
                                            // type 2.
                                            intent.putExtra("replyId", commentReplyMessage.id);
                                            intent.putExtra("type", "2");
                                            context.startActivity(intent);
                                        } else {
                                            context.startActivity(new Intent(context, LoginActivity.class));
                                        }
                                        break;
                                }
                            }

                        });
                sheetDialog.show();
            }
        });
        return convertView;
    }

    private static class Holder {
        //头像
        private ImageView iv_head;
        //昵称
        private TextView tv_nick;
        //称号
        private TextView tv_grade;
        //等级布局隐藏用
        private LinearLayout ll_gerde;
        //发布时间
        private TextView tv_time;
        //评论内容
        private TextView tv_comment;
        //举报布局
        private LinearLayout ll_report;
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * adapter, and the handler starts activities from the adapter's Activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // msg.obj is expected to hold the raw JSON response text.
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // success is compared as a string, so only the text true leads into the
                        // result object.
                        if (jsonObject.getString("success").equals("true")) {
                            JSONObject res = jsonObject.getJSONObject("result");
                            String userType = res.getString("userType");//用户类型 0 是用户 1 是咨询师
                            // userType 0 opens the user page and 1 opens the consultant page with
                            // its isFree flag; any other value opens nothing.
                            if (userType.equals("0")) {
                                context.startActivity(new Intent(context, UserInformationActivity.class).putExtra("id", res.getString("id")));
                            } else if (userType.equals("1")) {
                                context.startActivity(new Intent(context, ConsultingInformationActivity.class).putExtra("isFree",res.getString("isFree")).putExtra("id", res.getString("id")));
                            }
                        } else {
                            // When success is not true, the server's msg text is shown as a toast.
                            WinToast.toast(context, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key is only logged, and no page opens.
                        e.printStackTrace();
                    }
                    break;


            }
        }
    };
}
