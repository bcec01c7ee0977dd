package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.rong.app.DemoContext;

/**
 * 申请成为咨询师（表单随后补全）：显示申请人的用户 id
 */
public class MyCounselorAddActivity extends Activity {
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_counselor_add);
        // 注册后带 "userId" 进入；从申请协议进入时没有，取当前登录用户
        userId = getIntent().getStringExtra("userId");
        if (userId == null) {
            userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        }
        ((TextView) findViewById(R.id.tv_user_id)).setText(userId);
        findViewById(R.id.ll_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
