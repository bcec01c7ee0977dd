package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The consultants of the user's EAP company (EAP咨询师); extra "eapid".
 */
public class EAPConsultantActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eap_consultant);
        findViewById(R.id.eap_consultant_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
