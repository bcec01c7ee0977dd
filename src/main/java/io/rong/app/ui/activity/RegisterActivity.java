/*
 * Shows one fragment at a time in register_content and swaps it when the tab selection changes;
 * ll_top_left closes the screen.
 */
package io.rong.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.example.administrator.community.Fragment.ConsultantFragment;
import com.example.administrator.community.Fragment.MemberFragment;
import com.example.administrator.community.R;

/** Registration: one tab registers a member (MemberFragment), the other a counsellor (ConsultantFragment). */
public class RegisterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.ll_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup tabs = (RadioGroup) findViewById(R.id.register_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than register_consultant shows the member form. Each change
                // builds a new fragment, so text typed in the other tab is not kept.
                show(checkedId == R.id.register_consultant ? new ConsultantFragment() : new MemberFragment());
            }
        });
        // After the screen is recreated, the fragment manager restores the fragment that was
        // showing; adding the member form again here would replace a restored consultant form.
        if (savedInstanceState == null) {
            show(new MemberFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.register_content, fragment).commit();
    }
}
