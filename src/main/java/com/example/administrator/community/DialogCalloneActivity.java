/*
 * Shows a one-button notice: it fills the dialog_call_notice layout with the five-minutes-left
 * text and closes itself when OK is tapped.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown five minutes before a consultation's chat time ends (started by ConversationActivity).
 */
public class DialogCalloneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogCalltimeActivity uses the same layout, so the two notices differ only in the text
        // set below.
        setContentView(R.layout.dialog_call_notice);
        ((TextView) findViewById(R.id.dialog_call_text)).setText("本次咨询还剩5分钟");
        findViewById(R.id.dialog_call_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
