/*
 * Shows an agreement text that the server returns as Base64-encoded HTML, and lets the user accept
 * it to move on. onCreate binds the views and click listeners, then getData sends a config
 * request, and the Handler passed to RequestToken receives the reply. On a successful reply the
 * handler stores the encoded value and calls initData, which decodes it and renders it in the
 * WebView while the progress bar follows the page load. The confirm button opens
 * MyCounselorAddActivity and closes this screen.
 */
package com.example.administrator.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAgreementActivity extends Activity {
	private TextView top_title;
	private LinearLayout top_back;
	private Button btn_my_agreement_queding;
	private WebView wb;
	private LoadingDialog mDialog;
	private ProgressBar myProgressBar;// 加载等待

	/**
	 * getData appends the query key consultagreement to this path.
	 */
	private String url = "/api/System/GetConfig";// 地址
	/**
	 * Stays null until the handler copies the reply's value into it, so initData must only run
	 * after that.
	 */
	private String value=null;// 内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_agreement);
		initView();
		initEvent();
		// Must come after initView, because getData shows mDialog, which initView creates.
		getData();
	}
	private void initView(){
		mDialog = new LoadingDialog(MyAgreementActivity.this);
		wb=(WebView) findViewById(R.id.wb);
		top_back=(LinearLayout) findViewById(R.id.ll_top_left);
		top_title=(TextView) findViewById(R.id.tv_top_title);
		btn_my_agreement_queding = (Button) findViewById(R.id.btn_my_agreement_queding);
		myProgressBar=(ProgressBar) findViewById(R.id.myProgressBar);
		
		top_title.setText("协议");
	}
	private void initData(){
		// Default-flag Base64 decoding, then the bytes are turned into text with the platform's
		// default charset.
		String upload=new String(Base64.decode(value, Base64.DEFAULT));
		
		WebSettings  webSettings = wb.getSettings();
		// 如果访问的页面中有Javascript，则webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		// 允许访问文件
		webSettings.setAllowFileAccess(true);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		// A null base URL means relative links in the HTML have no origin to resolve against.
		wb.loadDataWithBaseURL(null, upload, "text/html","utf-8", null);
		
		//使WebView走我们自己的监听
        wb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, 40 makes the bar visible and sets it to 40, and 100 hides it again.
                if(newProgress==100){
                	myProgressBar.setVisibility(View.INVISIBLE);
                }else{
                    if(View.INVISIBLE==myProgressBar.getVisibility()){
                    	myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
	}
	private void initEvent(){
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_my_agreement_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAgreementActivity.this, MyCounselorAddActivity.class);
				startActivity(intent);
				// finish removes the agreement screen, so Back from the next screen does not
				// return here.
				finish();
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message before the switch, so the loading dialog closes even for
			// unhandled codes.
			mDialog.dismiss();
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString also returns the text of a JSON boolean, so both true and "true"
					// pass this test.
					if (jsonObject.getString("success").equals("true")) {
						JSONObject result1=jsonObject.getJSONObject("result");
						value=result1.getString("value");
						initData();
					} else {
						String mg = jsonObject.getString("msg");
						WinToast.toast(MyAgreementActivity.this, mg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};
	private void getData() {
		// When offline, no request is sent and the dialog is never shown.
		if (!ActivityUtil.isNetWorkAvailable(this)) {
			WinToast.toast(this, R.string.network_error_info);
		} else {
			mDialog.show();
			// The handler is handed over before the static call, and the reply arrives in
			// handleMessage with what set to 1.
			new RequestToken(handler);
			RequestToken.getResult(url+"?key=consultagreement", this, mDialog);
		}
	}
}
