package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The questions and answers screen (home tile "问答").
 */
public class AskQuestionsActivity extends Activity {

    private LinearLayout top_back;
    private TextView top_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_list);
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("问答");
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
