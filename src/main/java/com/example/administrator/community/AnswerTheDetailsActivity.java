/*
 * Shows one answer's details and lets the viewer like it, favorite it, adopt it or report it.
 * onCreate reads the answer id and a user id from the Intent and takes the viewer's id from shared
 * preferences ("0" for a guest), then getData requests the details. Every request passes
 * AnswerHandler and a numeric code from 1 to 5, and the handler's matching case parses the JSON
 * reply and updates the views. The collection button has two roles. When the viewer's id equals
 * the Intent's userid it adopts the answer; otherwise it adds or removes a favorite. The label the
 * handler last wrote on that button decides which request a tap sends.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.View.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.UIActionSheetDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答详情
 */
public class AnswerTheDetailsActivity extends Activity implements View.OnClickListener {

    private ImageView answer_the_details_return;
    private TextView ask_for_datails_title;
    private RoundImageView ask_for_datails_head;
    private TextView ask_for_datails_nick;
    private TextView ask_for_datails_level;
    private TextView ask_for_datails_data;
    private TextView ask_for_datails_content;
    private LinearLayout ask_ll_collection;
    private LinearLayout ask_ll_thumb;
    private LinearLayout ll_answer_the;
    /**
     * Answer id from the "id" extra. It goes into the detail URL, the answerId form field, the
     * favorite-delete path, the adoption query and the report's replyId.
     */
    private String id;
    private ImageView ask_iv_collection;
    private ImageView ask_iv_thumb;
    private TextView ask_tv_collection;
    private TextView ask_tv_thumb;
    private LinearLayout answer_report;
    /**
     * Viewer id: "0" when ISLOGIN is not "true", otherwise USERID. The click handlers read it
     * again, so a login made after onCreate is picked up.
     */
    private String uid = "";
    private ImageView ask_for_datails_adoption;

    /**
     * Relative endpoint paths. getData appends id and "?uid=" to url, and DelAnswer ends in a
     * slash because the id is appended straight after it.
     */
    private String url="api/Problem/GetAnswerInfo/";
    private String likeUrl="api/Problem/AddAnswerLike";
    private String AddAnswerUrl="api/Problem/AddAnswerFavorite";
    private String AddAdoptionUrl="api/Problem/AnswerIsAdoption";//回答添加采纳
    private String DelAnswer="api/Users/DelAnswerFavorite/";
    /**
     * Id from the "userid" extra, compared with uid to choose adopt mode or favorite mode. The
     * caller must supply it, since both onClick and the handler call userid.equals on it.
     */
    private String userid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer__the__details);
        id=getIntent().getStringExtra("id");
        userid=getIntent().getStringExtra("userid");
        // Login is stored as the string "true"; any other value, including a missing key, counts
        // as a guest.
        if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
            uid="0";
        }else{
            uid=DemoContext.getInstance().getSharedPreferences().getString("USERID", "");

        }
        // Views must be bound before getData, because the reply is written into these fields.
        initView();
        getData();
    }

    private void initView() {
        answer_the_details_return = (ImageView) findViewById(R.id.answer_the_details_return);
        answer_the_details_return.setOnClickListener(this);
        ask_for_datails_title = (TextView)findViewById(R.id.ask_for_datails_title);
        ask_for_datails_head = (RoundImageView) findViewById(R.id.ask_for_datails_head);
        ask_for_datails_nick = (TextView) findViewById(R.id.ask_for_datails_nick);
        ask_for_datails_level = (TextView) findViewById(R.id.ask_for_datails_level);
        ask_for_datails_data = (TextView) findViewById(R.id.ask_for_datails_data);
        ask_for_datails_content = (TextView) findViewById(R.id.ask_for_datails_content);
        ll_answer_the = (LinearLayout) findViewById(R.id.ll_answer_the);
        ask_ll_collection = (LinearLayout) findViewById(R.id.ask_ll_collection);
        ask_ll_collection.setOnClickListener(this);
        ask_ll_thumb = (LinearLayout) findViewById(R.id.ask_ll_thumb);
        ask_ll_thumb.setOnClickListener(this);
        ask_iv_collection = (ImageView) findViewById(R.id.ask_iv_collection);
        ask_iv_thumb = (ImageView) findViewById(R.id.ask_iv_thumb);
        ask_tv_collection = (TextView) findViewById(R.id.ask_tv_collection);
        ask_tv_thumb = (TextView) findViewById(R.id.ask_tv_thumb);
        answer_report = (LinearLayout) findViewById(R.id.answer_report);
        // Opens an action sheet with one report entry. Choice 1 opens ReportActivity with type "1"
        // and this answer's id as replyId, or sends a guest to LoginActivity.
        answer_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIActionSheetDialog sheetDialog = new UIActionSheetDialog(AnswerTheDetailsActivity.this);
                sheetDialog.addSheetItem("举报", getResources().getColor(R.color.wire));
                sheetDialog.setOnActionSheetClickListener(new UIActionSheetDialog.OnActionSheetClickListener() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 1:
                                if(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")){
                                    Intent intent=new Intent(AnswerTheDetailsActivity.this,ReportActivity.class).putExtra("type","1").putExtra("replyId",id);
                                    startActivity(intent);
                                }else{
                                    startActivity(new Intent(AnswerTheDetailsActivity.this,LoginActivity.class));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                sheetDialog.show();
            }
        });
        ask_for_datails_adoption = (ImageView) findViewById(R.id.ask_for_datails_adoption);

        // Guests get the action row hidden here, and nothing in this activity shows it again after
        // a later login.
        if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
            ll_answer_the.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Returns close the screen. The collection and thumb actions first send guests to
        // LoginActivity, so no request is ever made with an empty or "0" uid from these buttons.
        switch (view.getId()){
            case R.id.answer_the_details_return:
                finish();
                break;
            case R.id.ask_ll_collection:
                //回答收藏或采纳
                if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    startActivity(new Intent(AnswerTheDetailsActivity.this,LoginActivity.class));
                }else{
                    // The trimmed label text stands for the current server state as last rendered
                    // by the handler.
                    String collection = ask_tv_collection.getText().toString().trim();
                    uid=DemoContext.getInstance().getSharedPreferences().getString("USERID","");
                    // Example: if the viewer is userid, "采纳" sends the adoption and "已采纳" does
                    // nothing. Otherwise "收藏" adds a favorite and "已收藏" removes it. Any other
                    // text, such as the layout's default before details arrive, sends nothing.
                    if (userid.equals(uid)){
                        if(collection.equals("采纳")){//采纳
                            getAddAdoption();
                        }
                    }else{
                        if(collection.equals("收藏")){
                            getAddAnswer();
                        }else if(collection.equals("已收藏")){
                            getDelAnswer();
                        }
                    }
                }
                break;
            case R.id.ask_ll_thumb:
                //回答点赞
                if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    startActivity(new Intent(AnswerTheDetailsActivity.this,LoginActivity.class));
                }else{
                    uid=DemoContext.getInstance().getSharedPreferences().getString("USERID","");
                    // A like is posted whatever the current label says; there is no unlike request
                    // here.
                    getLike();
                    }
                break;
        }
    }

    //获取回答详情数据
    public void getData() {

        // Without a network it only shows a toast and leaves the views at their layout defaults.
        // With id "12" and a guest, the request path is "api/Problem/GetAnswerInfo/12?uid=0", and
        // its reply is handled as code 1.
        if (!ActivityUtil.isNetWorkAvailable(this)){
            WinToast.toast(this, R.string.network_error_info);
        }else{
            // Each request builds a RequestTokenMore with AnswerHandler before the static call.
            // The last argument of that call is the code the handler's switch uses to parse the
            // reply.
            new RequestTokenMore(AnswerHandler);
            RequestTokenMore.getResult(url+id+"?uid="+uid, this,null,1);
        }

    }

    /**
     * Receives all five replies as JSON strings in msg.obj. A "success" of "false" shows the
     * server's "msg" as a toast and leaves the views unchanged. A JSONException, such as a missing
     * key, is only printed, so the screen keeps its previous state.
     */
    private Handler AnswerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    Log.e("========","=====resultdata-"+data);

                    try {
                        JSONObject job=new JSONObject(data);
                        String success=job.getString("success");
                        if(success.equals("false")){
                            WinToast.toast(AnswerTheDetailsActivity.this,job.getString("msg"));
                        }else{
                            JSONObject jobResult=job.getJSONObject("result");
                            if(job.length()!=0){
                                // All nine result fields are read before any view is set, so one
                                // missing key skips the whole update.
                                String isLike = jobResult.getString("isLike");
                                String isFavorite = jobResult.getString("isFavorite");
                                String isAdoption = jobResult.getString("isAdoption");

                                String title = jobResult.getString("title");
                                String face = jobResult.getString("face");
                                String nickName = jobResult.getString("nickName");
                                String gradeName = jobResult.getString("gradeName");
                                String content = jobResult.getString("content");
                                String createdDate = jobResult.getString("createdDate");

                                ask_for_datails_title.setText(title);
                                // An empty face URL falls back to the bundled default avatar;
                                // otherwise ImageLoader loads it into the round view.
                                if(face == null || face.equals("")){
                                    ask_for_datails_head.setImageResource(R.mipmap.default_head);
                                }else{
                                    ImageLoader.getInstance().displayImage(face,ask_for_datails_head);
                                }
                                ask_for_datails_nick.setText(nickName);
                                ask_for_datails_level.setText(gradeName);
                                // Drops the last three characters of the date, so a 19-character
                                // value shows its first 16. A value shorter than three characters
                                // throws StringIndexOutOfBoundsException, which the JSONException
                                // catch does not handle.
                                ask_for_datails_data.setText(createdDate.substring(0,createdDate.length() - 3));
                                ask_for_datails_content.setText(content);

                                // The adoption badge is shown only for "true"; any other value
                                // hides it.
                                if (isAdoption.equals("true")){
                                    ask_for_datails_adoption.setVisibility(View.VISIBLE);
                                }else{
                                    ask_for_datails_adoption.setVisibility(View.GONE);
                                }

                                // Only "false" and "true" change the thumb, so any other value
                                // leaves the layout's default look.
                                if (isLike.equals("false")){
                                    ask_tv_thumb.setText("点赞");
                                    ask_tv_thumb.setTextColor(getResources().getColor(R.color.colorFont1));
                                    ask_iv_thumb.setImageResource(R.mipmap.icon_praise);
                                }else if (isLike.equals("true")){
                                    ask_tv_thumb.setText("已点赞");
                                    ask_tv_thumb.setTextColor(getResources().getColor(R.color.wire));
                                    ask_iv_thumb.setImageResource(R.mipmap.icon_praise_organge);
                                }

                                // The labels written in this block are the exact strings onClick
                                // compares, so changing one here means changing the matching check
                                // there.
                                if (userid.equals(uid)){
                                    if (isAdoption.equals("false")){
                                        ask_tv_collection.setText("采纳");
                                        ask_tv_collection.setTextColor(getResources().getColor(R.color.colorFont1));
                                        ask_iv_collection.setImageResource(R.mipmap.icon_love);
                                    }else{
                                        ask_tv_collection.setText("已采纳");
                                        ask_tv_collection.setTextColor(getResources().getColor(R.color.wire));
                                        ask_iv_collection.setImageResource(R.mipmap.icon_love_active);
                                    }
                                }else{
                                    if (isFavorite.equals("false")){
                                        ask_tv_collection.setText("收藏");
                                        ask_tv_collection.setTextColor(getResources().getColor(R.color.colorFont1));
                                        ask_iv_collection.setImageResource(R.mipmap.icon_love);
                                    }else if (isFavorite.equals("true")){
                                        ask_tv_collection.setText("已收藏");
                                        ask_tv_collection.setTextColor(getResources().getColor(R.color.wire));
                                        ask_iv_collection.setImageResource(R.mipmap.icon_love_active);
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // On success the liked look is applied locally without reloading the details.
                case 2:
                    //点赞
                    String like = (String) msg.obj;
                    Log.e("========","=====resultlike-"+like);
                    try {
                        JSONObject job=new JSONObject(like);
                        String success=job.getString("success");
                        if(success.equals("false")){
                            WinToast.toast(AnswerTheDetailsActivity.this,job.getString("msg"));
                        }else{
                            ask_tv_thumb.setText("已点赞");
                            ask_tv_thumb.setTextColor(getResources().getColor(R.color.wire));
                            ask_iv_thumb.setImageResource(R.mipmap.icon_praise_organge);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // After a successful add the label becomes "已收藏", so the next tap sends the delete
                // request.
                case 3:
                    //回答添加收藏
                    String add = (String) msg.obj;
                    Log.e("========","=====resultadd-"+add);
                    try {
                        JSONObject job=new JSONObject(add);
                        String success=job.getString("success");
                        if(success.equals("false")){
                            WinToast.toast(AnswerTheDetailsActivity.this,job.getString("msg"));
                        }else{
                            ask_tv_collection.setText("已收藏");
                            ask_tv_collection.setTextColor(getResources().getColor(R.color.wire));
                            ask_iv_collection.setImageResource(R.mipmap.icon_love_active);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // After a successful delete the label returns to "收藏", so the next tap adds the
                // favorite again.
                case 4:
                    //删除收藏
                    String delete = (String) msg.obj;
                    Log.e("========","=====resultdelete-"+delete);
                    try {
                        JSONObject job=new JSONObject(delete);
                        String success=job.getString("success");
                        if(success.equals("false")){
                            WinToast.toast(AnswerTheDetailsActivity.this,job.getString("msg"));
                        }else{
                            ask_tv_collection.setText("收藏");
                            ask_tv_collection.setTextColor(getResources().getColor(R.color.colorFont1));
                            ask_iv_collection.setImageResource(R.mipmap.icon_love);
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // After a successful adoption the label "已采纳" makes later taps do nothing. The
                // adoption badge is not shown until the details are loaded again.
                case 5:
                    //回答添加采纳
                    String addAdoption = (String) msg.obj;
                    Log.e("========","=====resultadd-"+addAdoption);
                    try {
                        JSONObject job=new JSONObject(addAdoption);
                        String success=job.getString("success");
                        if(success.equals("false")){
                            WinToast.toast(AnswerTheDetailsActivity.this,job.getString("msg"));
                        }else{
                            ask_tv_collection.setText("已采纳");
                            ask_tv_collection.setTextColor(getResources().getColor(R.color.wire));
                            ask_iv_collection.setImageResource(R.mipmap.icon_love_active);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    //回答点赞
    public void getLike(){
        // Posts uid and answerId as form fields. Hashtable rejects null values, so a null id or
        // uid throws NullPointerException before any request is sent.
        if (!ActivityUtil.isNetWorkAvailable(this)){
            WinToast.toast(this, R.string.network_error_info);
        }else{
            Map<String,String> map=new Hashtable<>();
            map.put("uid",uid);
            map.put("answerId",id);
            new RequestTokenMore(AnswerHandler);
            RequestTokenMore.postResult(likeUrl,this,null,map,2);
        }
    }

    //回答添加收藏
    public void getAddAnswer(){
        // Same form fields as the like request, but the reply is handled as code 3.
        if (!ActivityUtil.isNetWorkAvailable(this)){
            WinToast.toast(this, R.string.network_error_info);
        }else{
            Map<String,String> map=new Hashtable<>();
            map.put("uid",uid);
            map.put("answerId",id);
            new RequestTokenMore(AnswerHandler);
            RequestTokenMore.postResult(AddAnswerUrl,this,null,map,3);
        }
    }

    //回答添加采纳
    public void getAddAdoption(){
        // Sends the answer id only in the query string, with no body and no uid. Its reply is
        // handled as code 5.
        if (!ActivityUtil.isNetWorkAvailable(this)){
            WinToast.toast(this, R.string.network_error_info);
        }else{
            new RequestTokenMore(AnswerHandler);
            RequestTokenMore.postResult(AddAdoptionUrl+"?answerid="+id,this,null,null,5);
        }
    }

    //回答删除收藏
    public void getDelAnswer(){
        // Puts the id in the path and uid in the query, so id "12" and uid "5" give
        // "api/Users/DelAnswerFavorite/12?uid=5". The reply is handled as code 4.
        if (!ActivityUtil.isNetWorkAvailable(this)){
            WinToast.toast(this, R.string.network_error_info);
        }else{
            new RequestTokenMore(AnswerHandler);
            RequestTokenMore.postResult(DelAnswer+id+"?uid="+uid,this,null,null,4);
        }
    }
}
