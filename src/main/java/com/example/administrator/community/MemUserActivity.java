/*
 * Shows a server-provided HTML document, such as the user agreement, in a WebView. onCreate reads
 * which config key to fetch, wires the back button, then getData requests that config over the
 * network. mHandler parses the JSON reply, puts the returned title in the header and passes the
 * Base64 value to initData, which decodes it and loads it as HTML. The hard-coded header title
 * shows only until the reply arrives. Back presses step back through the WebView history before
 * the screen closes.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;

import org.json.JSONException;
import org.json.JSONObject;

public class MemUserActivity extends Activity {
    private LinearLayout top_back;
    private TextView top_title;
    private ProgressBar myProgressBar;
    private WebView webview;
    // /api/System/GetConfig?key=agreement
    private String url = "/api/System/GetConfig";
    /**
     * Default config key; onCreate replaces it with the intent extra.
     */
    private String key = "agreement";
    private String value = "";
    private String title = "";

    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mem_user);
        // If the caller sets no "key" extra this is null, and the string concatenation in getData
        // then sends the literal text "null" as the query value.
        key = getIntent().getStringExtra("key");

        initView();
        initListener();
        getData();
    }

    private void initView() {
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("用户协议");
        myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webview = (WebView)findViewById(R.id.WebView);

    }

    private void getData() {
        //检查网络是否开启
        if(!ActivityUtil.isNetWorkAvailable(MemUserActivity.this)){
            WinToast.toast(MemUserActivity.this, R.string.network_error_info);
        }else {
            //请求的时候，需要显示圆形进度条
            dialog = new LoadingDialog(MemUserActivity.this);
            dialog.show();

            //请求数据
            RequestNormalMore requestNormal = new RequestNormalMore(mHandler);
            // Builds a path such as "/api/System/GetConfig?key=agreement". The last argument, 1,
            // is the value that mHandler's case 1 branch handles.
            requestNormal.getResult(url+"?key="+key,MemUserActivity.this,dialog,1);
        }
    }

    private void initListener() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        // getString turns a JSON boolean true into "true", so this test works
                        // whether the server sends success as a boolean or as a string.
                        if (jsonObject.getString("success").equals("true")) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            result.getString("key");
                            title = result.getString("title");
                            // value holds the page body as Base64 text, which initData decodes. A
                            // missing field throws JSONException, which is only logged.
                            value = result.getString("value");

                            top_title.setText(title);
                            initData();

                        } else {
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(MemUserActivity.this, mg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void initData(){

        // Decodes with Base64.DEFAULT and builds the string in the platform default charset, which
        // the load call below then labels as utf-8.
        String info = new String(Base64.decode(value, Base64.DEFAULT));

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript is enabled, so file access is turned off in all three forms here.
        settings.setAllowFileAccess(false);//设置不可访问本地文件
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);
        // A null base URL loads the HTML without an origin of its own.
        webview.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);

        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears with the new value if a later load reports
                // less.
                if(newProgress == 100){
                    myProgressBar.setVisibility(View.INVISIBLE);
                }else{
                    if(View.INVISIBLE == myProgressBar.getVisibility()){
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    /**
     * 监听按键：网页可后退时后退，否则关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no history closes the screen; other keys are left to the system.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()){
            webview.goBack();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }
}
