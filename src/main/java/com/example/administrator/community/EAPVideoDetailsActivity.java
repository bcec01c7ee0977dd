/*
 * Shows the summary of one EAP video and opens its URL in WebViewActivity. Both values come from
 * the videoUrl and summary Intent extras read in onCreate, and the play button forwards videoUrl
 * unchanged as loadUrl.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * EAP视频详细界面
 */
public class EAPVideoDetailsActivity extends Activity implements View.OnClickListener {
    private ImageView eap_video_return;
    private ImageView eap_video_play;
    private TextView eap_video_summary;
    private String videoUrl;
    private String summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eapvideo_details);
        videoUrl = getIntent().getStringExtra("videoUrl");
        summary = getIntent().getStringExtra("summary");
        // initView must run first so that eap_video_summary is bound before its text is set.
        initView();
        // Concatenating with an empty string makes a missing summary extra display as the text
        // null.
        eap_video_summary.setText(summary + "");
    }

    private void initView() {
        eap_video_return = (ImageView) findViewById(R.id.eap_video_return);
        eap_video_return.setOnClickListener(this);
        eap_video_play = (ImageView) findViewById(R.id.eap_video_play);
        eap_video_play.setOnClickListener(this);
        eap_video_summary = (TextView) findViewById(R.id.eap_video_summary);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eap_video_return:
                finish();
                break;
            case R.id.eap_video_play:
                // The URL is passed through as it came in the Intent, including null if the extra
                // was absent.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("loadUrl", videoUrl));
                break;
        }
    }
}
