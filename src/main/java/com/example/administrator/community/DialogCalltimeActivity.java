/*
 * Shows a one-button notice: it puts the time-is-up text into dialog_call_notice and finishes on
 * OK, which returns to the screen beneath.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown when a consultation's chat time is over (started by ConversationActivity).
 */
public class DialogCalltimeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogCalloneActivity uses this layout too, so any change to it alters both notices.
        setContentView(R.layout.dialog_call_notice);
        ((TextView) findViewById(R.id.dialog_call_text)).setText("本次咨询时间已到");
        findViewById(R.id.dialog_call_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
