package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The list of experts (专家专栏), opened from the home grid.
 */
public class ExpertsColumnActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_column);
        findViewById(R.id.experts_column_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
