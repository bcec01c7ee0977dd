/*
 * Shows one activity's details, fetched by the id passed in the launching Intent, and lets a
 * logged-in user join it or open the content it links to. onCreate builds the request path, binds
 * the views and starts the fetch. moreHandler receives both the detail reply (code 1), which fills
 * the views, the image carousel and the action button, and the join reply (code 8). The button's
 * current label decides what onClick does, so the label is the state that links loading, joining
 * and opening. After a successful join, anrHandler opens the linked screen the same way onClick
 * does for an already-joined user.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.ActivityDetailVO;
import com.example.administrator.community.Utils.ImageCycleView;
import com.example.administrator.community.photo.ImagePagerActivity;
import com.google.gson.Gson;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailActivity extends Activity implements View.OnClickListener  {

    /**
     * Text views filled from the detail reply in moreHandler's case 1.
     */
    private TextView title_actvity,summary_activity,date_activity,prise_count_text,description_activity;
    /**
     * Null until the detail reply arrives; onClick and anrHandler read its linkType and linkUrl.
     */
    private ActivityDetailVO activityDetailVO;
    private LoadingDialog dialog;
    /**
     * id is the activity id from the Intent, reused as activityId when joining; url is the
     * relative detail path built in onCreate.
     */
    private String id,url;
    /**
     * Full image addresses for the carousel, also handed to ImagePagerActivity when an image is
     * tapped.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private Button start_psy_test_btn;
    private ImageCycleView ad_view;
    private RelativeLayout imageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        // The uid query value is the stored USERID only when ISLOGIN is exactly "true", otherwise
        // 0; e.g. id "12" while logged out gives "api/Activity/GetActivityinfo/12?uid=0".
        id=getIntent().getStringExtra("id");
        if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", ""))) {//已登录
            url = "api/Activity/GetActivityinfo/"+id+"?uid="+DemoContext.getInstance().getSharedPreferences().getString("USERID","");
        }else{
            url = "api/Activity/GetActivityinfo/"+id+"?uid=0";
        }
        // initView must run before getDataList, because the dialog it creates is shown there and
        // the reply handler writes into the views it binds.
        initView();
        getDataList();
    }

    private void initView() {
        dialog=new LoadingDialog(this);
        findViewById(R.id.back_image).setOnClickListener(this);
        title_actvity= (TextView) findViewById(R.id.title_actvity);
        summary_activity= (TextView) findViewById(R.id.summary_activity);
        date_activity= (TextView) findViewById(R.id.date_activity);
        prise_count_text = (TextView) findViewById(R.id.prise_count_text);
        description_activity = (TextView) findViewById(R.id.description_activity);
        imageLayout= (RelativeLayout) findViewById(R.id.banner_image);
        ad_view = (ImageCycleView) findViewById(R.id.ad_view);
        start_psy_test_btn= (Button) findViewById(R.id.start_psy_test_btn);
        start_psy_test_btn.setOnClickListener(this);
    }

    private void getDataList() {
        // With no network a toast is shown and no request is made, so the screen keeps its layout
        // defaults.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
            return;
        } else if (dialog != null) {
            dialog.show();
        }
        // The handler is supplied just before the static request; the trailing 1 matches the case
        // 1 branch that parses the detail reply.
        new RequestTokenMore(moreHandler);
        RequestTokenMore.getResult(url, this, dialog, 1);
    }



    private Handler moreHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply to the join request posted from onClick.
                case 8:
                    String result2 = (String) msg.obj;
                    try {
                        JSONObject jb=new JSONObject(result2);
                        // On success the label becomes 查看, so later clicks take the open-link
                        // path, and message 15 makes anrHandler open the linked content at once;
                        // otherwise the server's msg text is shown.
                        if(jb.getString("success").equals("true")){
                            start_psy_test_btn.setText("查看");
                            anrHandler.obtainMessage(15).sendToTarget();
                        }else{
                            WinToast.toast(ActivityDetailActivity.this,""+jb.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    String result = (String) msg.obj;
                    Gson gson = new Gson();
                    // Nothing below runs when result is null, so the screen stays unfilled for a
                    // reply without a result.
                    activityDetailVO = gson.fromJson(result, ActivityDetailVO.class);
                    if (activityDetailVO.result!=null) {
                        // The joined flag picks the label first; the ended check below runs after
                        // it so an ended activity shows 已结束 and is disabled whether or not the
                        // user joined.
                        if (activityDetailVO.result.isJoin.equals("1")) {
                            start_psy_test_btn.setText("查看");
                        } else {
                            start_psy_test_btn.setText("立即参与");
                        }
                        if (activityDetailVO.result.isEnd.equals("true")) {
                            start_psy_test_btn.setText("已结束");
                            start_psy_test_btn.setEnabled(false);
                        }

                        title_actvity.setText("" +activityDetailVO.result.title);
                        summary_activity.setText("" +activityDetailVO.result.summary);
                        date_activity.setText("" +activityDetailVO.result.startDate);
                        // joinNumber is the count shown before the sign-up suffix.
                        prise_count_text.setText(activityDetailVO.result.joinNumber+"人报名");
                        description_activity.setText(""+activityDetailVO.result.description);
                        if (activityDetailVO.result.activityImages!=null&&activityDetailVO.result.activityImages.size()!=0) {
                            for (int i = 0; i < activityDetailVO.result.activityImages.size(); i++) {
                                // With a single image the carousel is stopped so it does not
                                // cycle.
                                if(activityDetailVO.result.activityImages.size()==1){
                                    ad_view.stopImageCycle();
                                }
                                // Paths shorter than 3 characters are used whole, since
                                // substring(3) would throw on them; longer ones drop their first 3
                                // characters, so a 10-character path keeps its last 7.
                                if (activityDetailVO.result.activityImages.get(i).imageUrl.length()<3) {
                                    urls.add(XlzxUtil.HTTP_IMAGE_URL+activityDetailVO.result.activityImages.get(i).imageUrl.substring(0));
                                }else{
                                    urls.add(XlzxUtil.HTTP_IMAGE_URL+activityDetailVO.result.activityImages.get(i).imageUrl.substring(3));
                                }

                            }
                            // Tapping an image opens the full-screen pager at the tapped position,
                            // over the same url list.
                            ad_view.setImageResources(urls, new ImageCycleView.ImageCycleViewListener(){
                                @Override
                                public void onImageClick(int position, View imageView){
                                    Intent intent = new Intent(ActivityDetailActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", urls);
                                    intent.putExtra("image_index",position);
                                    startActivity(intent);

                                }
                            },0);
                        }else{
                            // With no images the whole banner area is hidden.
                            imageLayout.setVisibility(View.GONE);
                        }
                    }

                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The carousel runs only while the screen is visible: started here, stopped in onStop.
        ad_view.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ad_view.stopImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the loading dialog is not left open after the activity is gone.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.start_psy_test_btn:
                // Unlike onCreate, a missing ISLOGIN defaults to "false" here; either way only
                // "true" counts as logged in, and anyone else is sent to LoginActivity.
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {//已经登录
                    if(start_psy_test_btn.getText().toString().equals("查看")){
                        // linkType 0 to 5 each choose a target screen with linkUrl as its extra;
                        // TopicActivity takes it as topicId and WebViewActivity as loadUrl, and
                        // any other value does nothing.
                        if (activityDetailVO.result.linkType.equals("0")) {
                            startActivity(new Intent(ActivityDetailActivity.this,ConsultingInformationActivity.class).putExtra("id",activityDetailVO.result.linkUrl));
                        }else if (activityDetailVO.result.linkType.equals("1")) {
                            startActivity(new Intent(ActivityDetailActivity.this,AskForDetailsActivity.class).putExtra("id",activityDetailVO.result.linkUrl));
                        }else if (activityDetailVO.result.linkType.equals("2")) {
                            startActivity(new Intent(ActivityDetailActivity.this,TheAuctionDetailsActivity.class).putExtra("id",activityDetailVO.result.linkUrl));
                        }else if (activityDetailVO.result.linkType.equals("3")) {
                            startActivity(new Intent(ActivityDetailActivity.this,TopicActivity.class).putExtra("topicId",activityDetailVO.result.linkUrl));
                        }else if (activityDetailVO.result.linkType.equals("4")) {
                            startActivity(new Intent(ActivityDetailActivity.this,PsyTestDetailActivity.class).putExtra("id",activityDetailVO.result.linkUrl));
                        }else if (activityDetailVO.result.linkType.equals("5")) {
                            startActivity(new Intent(ActivityDetailActivity.this,WebViewActivity.class).putExtra("loadUrl",activityDetailVO.result.linkUrl));
                        }

                    }else if(start_psy_test_btn.getText().toString().equals("立即参与")){
                        // The join request sends the activity id and stored USERID; it passes no
                        // dialog, and code 8 routes the reply to moreHandler's join branch.
                        Map<String, String> map = new HashMap<>();
                        map.put("activityId",id);
                        map.put("userId",DemoContext.getInstance().getSharedPreferences().getString("USERID",""));
                        new RequestTokenMore(moreHandler);
                        RequestTokenMore.postResult("api/Activity/AddActivityJoins",this,null,map,8);
                    }

                }else{
                    startActivity(new Intent(ActivityDetailActivity.this, LoginActivity.class));
                }

                break;
        }
    }
    /**
     * Opens the linked content after a successful join, as the "查看" path in onClick does.
     */
    private Handler anrHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 15:

                    if (activityDetailVO.result.linkType.equals("0")) {
                        startActivity(new Intent(ActivityDetailActivity.this,ConsultingInformationActivity.class).putExtra("id",activityDetailVO.result.linkUrl));
                    }else if (activityDetailVO.result.linkType.equals("1")) {
                        startActivity(new Intent(ActivityDetailActivity.this,AskForDetailsActivity.class).putExtra("id",activityDetailVO.result.linkUrl));
                    }else if (activityDetailVO.result.linkType.equals("2")) {
                        startActivity(new Intent(ActivityDetailActivity.this,TheAuctionDetailsActivity.class).putExtra("id",activityDetailVO.result.linkUrl));
                    }else if (activityDetailVO.result.linkType.equals("3")) {
                        startActivity(new Intent(ActivityDetailActivity.this,TopicActivity.class).putExtra("topicId",activityDetailVO.result.linkUrl));
                    }else if (activityDetailVO.result.linkType.equals("4")) {
                        startActivity(new Intent(ActivityDetailActivity.this,PsyTestDetailActivity.class).putExtra("id",activityDetailVO.result.linkUrl));
                    }else if (activityDetailVO.result.linkType.equals("5")) {
                        startActivity(new Intent(ActivityDetailActivity.this,WebViewActivity.class).putExtra("loadUrl",activityDetailVO.result.linkUrl));
                    }
                    break;

                default:
                    break;
            }

        }
    };
}
