/*
 * Loads one psychological test by the id from the launching intent and shows its name, summary and
 * image. onCreate builds the view, which reads the id, and only then posts the detail request. The
 * reply, handled as code 1, fills name, summary and imageUrl. The start button passes id and the
 * loaded name to the question screen, or sends the user to log in when the ISLOGIN preference is
 * not "true".
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.community.Bean.TestVO;
import com.example.administrator.community.View.RoundImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;

/**
 * 心理检测详情
 */

public class PsyTestDetailActivity extends Activity {

    private RoundImageView psy_test_img;//背景图
    private TextView psy_test_name_text,psy_test_summary_text;//名称，简介
    /**
     * Filled only from the detail reply, except id, which comes from the intent in initView. Until
     * the reply arrives, name is null and is passed as null if start is tapped.
     */
    private String name,summary,imageUrl,id;//名称，简介，图片路径，id
    private Gson gson = new Gson();
    private TestVO testVO;//里面是对返回json的映照
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psy_test_detail_actity);
        dialog = new LoadingDialog(PsyTestDetailActivity.this);
        // initView must run first, because it sets the id that getdata appends to the request
        // path.
        initView();
        getdata();
    }

    private void getdata() {
        if(dialog!=null){
            dialog.show();
        }
        new RequestTokenMore(moreHandler);
        // The test id goes into the path rather than a query parameter. There is no body, and the
        // reply comes back as code 1.
        RequestTokenMore.postResult("api/Test/GetTest/" + id, PsyTestDetailActivity.this, dialog,null, 1);

    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        psy_test_name_text = (TextView) findViewById(R.id.psy_test_name_text);
        psy_test_summary_text = (TextView) findViewById(R.id.psy_test_summary_text);
        psy_test_img = (RoundImageView) findViewById(R.id.psy_test_img);

        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.start_psy_test_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing from the literal side means a stored value other than "true", or the
                // "false" default, counts as logged out.
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN","false"))){
                    startActivity(new Intent(PsyTestDetailActivity.this, PsyTestQuestionActivity.class).putExtra("id",id).putExtra("name",name));
                }else {
                    startActivity(new Intent(PsyTestDetailActivity.this, LoginActivity.class));
                }
            }
        });
    }

//    Json解析

    private Handler moreHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String result=(String)msg.obj;
                    // The handler reads testVO.result directly, so it assumes the reply always
                    // contains a result object.
                    testVO=gson.fromJson(result,TestVO.class);



                    name=testVO.result.name;
                    summary=testVO.result.summary;
                    imageUrl=testVO.result.imageUrl;

                    psy_test_name_text.setText(""+name);
                    psy_test_summary_text.setText(""+summary);
                    // A null or empty image path falls back to the bundled placeholder image.
                    if(imageUrl==null||imageUrl.equals("")){
                        psy_test_img.setImageResource(R.mipmap.icon_normal_image);
                    }else {
                        // Paths of three or more characters drop their first three characters
                        // before being appended to the image base URL. For example, "../img/a.png"
                        // becomes "img/a.png", while "ab" is used as is.
                        ImageLoader.getInstance().displayImage(XlzxUtil.HTTP_IMAGE_URL+(imageUrl.length() < 3 ? imageUrl : imageUrl.substring(3)),psy_test_img);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog in case the activity is destroyed before the reply arrives.
        if(dialog!=null)
            dialog.dismiss();
    }
}
