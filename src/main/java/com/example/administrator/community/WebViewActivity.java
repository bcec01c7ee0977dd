/*
 * Shows one web page. onCreate wires the title bar, progress bar and WebView, then loads the
 * loadUrl extra if it is present. The page's title fills the title bar, and Back steps through the
 * page's history before it closes the screen.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网页：打开 "loadUrl" 所给的地址，返回键先在网页中后退
 */
public class WebViewActivity extends Activity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与 MemUserActivity 相同的界面：标题栏、进度条、网页
        setContentView(R.layout.activity_mem_user);
        final TextView top_title = (TextView) findViewById(R.id.tv_top_title);
        final ProgressBar myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webview = (WebView) findViewById(R.id.WebView);
        findViewById(R.id.ll_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title stays empty until the page reports its own.
        top_title.setText("");
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value under 100 shows the bar again, so each new load brings it back.
                myProgressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                myProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                top_title.setText(title);
                super.onReceivedTitle(view, title);
            }
        });
        String url = getIntent().getStringExtra("loadUrl");
        // Without the extra nothing is loaded and the view stays empty.
        if (url != null) {
            webview.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken here only while the WebView has history; on the first page it falls
        // through and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
