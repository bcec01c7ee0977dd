/*
 * Lets the user score and comment on an order. initView reads the order's display fields and its
 * id from the launching Intent and fills the header views. initEvent wires the back row and the
 * confirm button, which sends the user id, order id, comment text and whole-number score as a POST
 * through RequestToken. The reply comes back to handler as a String, and handler closes the
 * loading dialog and then either toasts success and closes the screen, or toasts a failure and
 * stays. orderId is set in initView and read by the button, so initView must run first.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.administrator.community.Utils.ImageViewUtils;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends Activity {

    private LinearLayout top_back;
    private TextView top_title,tv_item_my_comment_price,tv_item_my_comment_name,tv_item_my_comment_classic,tv_item_my_comment_time;
    private LoadingDialog mDialog;
    private String orderId;
    private RatingBar rb_my_comment_score;
    private Button btn_my_comment_queding;
    private EditText et_my_comment_content;
    private String url = "/api/Orders/CommentOrder";
    private ImageView iv_item_my_comment_pic,iv_item_my_comment_sex;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage can touch views and finish the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only code 2 is acted on; other codes fall through the switch with no effect.
                case 2:
                    mDialog.dismiss();
                    String reply = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(reply);
                        // A missing or non-boolean "success" throws JSONException, which is only
                        // printed. The dialog is already dismissed and the screen stays open.
                        boolean success = jsonObject.getBoolean("success");
                        if(success){
                            WinToast.toast(MyCommentActivity.this,"评论成功！");
                            finish();
                        }else{
                            String message = jsonObject.getString("msg");
                            WinToast.toast(MyCommentActivity.this,"评论失败！");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();
        initEvent();
    }
    private void initView(){
        Intent intent=getIntent();
        String name = intent.getStringExtra("name");
        String price = intent.getStringExtra("price");
        String ctime = intent.getStringExtra("ctime");
        String path = intent.getStringExtra("path");
        String sex = intent.getStringExtra("sex");
        String type = intent.getStringExtra("type");
        orderId = intent.getStringExtra("orderid");
        mDialog = new LoadingDialog(this);
        top_back= (LinearLayout) findViewById(R.id.ll_top_left);
        top_title= (TextView) findViewById(R.id.tv_top_title);
        btn_my_comment_queding= (Button) findViewById(R.id.btn_my_comment_queding);
        top_title.setText("评价");
        et_my_comment_content= (EditText) findViewById(R.id.et_my_comment_content);
        iv_item_my_comment_pic= (ImageView) findViewById(R.id.iv_item_my_comment_pic);
        iv_item_my_comment_sex= (ImageView) findViewById(R.id.iv_item_my_comment_sex);
        rb_my_comment_score= (RatingBar) findViewById(R.id.rb_my_comment_score);

        // The avatar path from the Intent is handed to ImageViewUtils together with this image
        // view.
        ImageViewUtils.displayImageFace(path,iv_item_my_comment_pic);
        // "2" shows the female icon and "1" the male icon. Any other value sets the icon to GONE,
        // so it takes no space.
        if (sex.equals("2")) {
            iv_item_my_comment_sex.setVisibility(View.VISIBLE);
            iv_item_my_comment_sex.setImageResource(R.mipmap.icon_female);
        }else if (sex.equals("1")){
            iv_item_my_comment_sex.setVisibility(View.VISIBLE);
            iv_item_my_comment_sex.setImageResource(R.mipmap.icon_male);
        }else{
            iv_item_my_comment_sex.setVisibility(View.GONE);
        }

        tv_item_my_comment_name= (TextView) findViewById(R.id.tv_item_my_comment_name);
        tv_item_my_comment_classic= (TextView) findViewById(R.id.tv_item_my_comment_classic);
        tv_item_my_comment_time= (TextView) findViewById(R.id.tv_item_my_comment_time);
        tv_item_my_comment_price= (TextView) findViewById(R.id.tv_item_my_comment_price);
        tv_item_my_comment_name.setText(name);
        tv_item_my_comment_classic.setText(type);
        tv_item_my_comment_time.setText(ctime);
        tv_item_my_comment_price.setText(price);

    }
    private void initEvent(){
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_my_comment_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline only a toast is shown; no dialog opens and nothing is sent.
                if(!ActivityUtil.isNetWorkAvailable(MyCommentActivity.this)){
                    WinToast.toast(MyCommentActivity.this, R.string.network_error_info);
                }else{
                    mDialog.show();
                    Map<String,String> params = new HashMap<>();
                    // Falls back to an empty string when no USERID is stored.
                    params.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID",""));
                    params.put("oid", orderId);
                    params.put("commentContent", et_my_comment_content.getText().toString());
                    // The int cast drops any half star, so a rating of 3.5 is sent as "3".
                    params.put("commentScore", (int)rb_my_comment_score.getRating()+"");
                    // handler is expected to receive the reply as a String in msg.obj under code
                    // 2.
                    RequestToken token = new RequestToken(handler);
                    // The dialog shown above is passed along as well; handler dismisses it when
                    // the reply arrives.
                    token.postResult(url,MyCommentActivity.this,mDialog,params);
                }
            }
        });
    }

}
