package com.example.administrator.community;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

/** The main screen: the tab fragments above the tab bar. */
public class NavbarActivity extends FragmentActivity {

    private RadioGroup navbarGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navbar);
        navbarGroup = (RadioGroup) findViewById(R.id.navbar_group);
    }
}
