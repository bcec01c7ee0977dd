/*
 * Sets the discuss layout, writes its title into the top bar and finishes when the top-left area
 * is tapped. It loads no data and reads nothing from the intent.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "讨论" screen that TopicFragment opens; it is started without a topic, so it shows only its
 * title bar.
 */
public class DiscussActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        TextView topTitle = (TextView) findViewById(R.id.tv_top_title);
        topTitle.setText("讨论");
        // The whole left LinearLayout acts as the back control, so a tap anywhere in that area
        // closes the screen.
        LinearLayout topBack = (LinearLayout) findViewById(R.id.ll_top_left);
        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
