/*
 * Shows the two recharge pages in a ViewPager, with tabs above them and a cursor that slides under
 * the selected tab. The title, the tab labels and the pages come from titles() and pages(), which
 * a subclass can override to reuse the screen. The two tab clicks and the page-change listener
 * keep the pager and the cursor in step.
 */
package com.example.administrator.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.CommunityAdapet;
import com.example.administrator.community.Fragment.CashpayFragment;
import com.example.administrator.community.Fragment.GradepayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值: two pages under two tabs, recharging cash (CashpayFragment) and buying points
 * (GradepayFragment).
 */
public class RechargeActivity extends FragmentActivity {
    private ViewPager viewPager;
    private ImageView cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_consumpion_list);
        String[] titles = titles();
        ((TextView) findViewById(R.id.tv_top_title)).setText(titles[0]);
        ((TextView) findViewById(R.id.tv_tab_first)).setText(titles[1]);
        ((TextView) findViewById(R.id.tv_tab_second)).setText(titles[2]);
        findViewById(R.id.ll_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cursor = (ImageView) findViewById(R.id.cursor);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The order of the pages must match the tab labels: index 0 is the first tab and index 1
        // is the second.
        viewPager.setAdapter(new CommunityAdapet(getSupportFragmentManager(), pages()));
        // With a cursor 400 px wide, selecting page 1 moves it to 200 px and selecting page 0
        // moves it back to 0.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The cursor spans both tabs; moving it by half its width puts it under the tab.
                cursor.setTranslationX(position * cursor.getWidth() / 2f);
            }
        });
        // Tapping a tab moves the pager, and the pager's listener then moves the cursor, so both
        // ways of changing pages end in the same state.
        findViewById(R.id.community_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.community_moot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /** The screen title, then the two tab labels. */
    protected String[] titles() {
        // Index 0 is the screen title and indexes 1 and 2 are the tab labels, so an override must
        // keep this length and order.
        return new String[]{"充值", "现金充值", "购买积分"};
    }

    /**
     * New fragments are created on each call, and the list is handed straight to the pager
     * adapter.
     */
    protected List<Fragment> pages() {
        List<Fragment> pages = new ArrayList<>();
        pages.add(new CashpayFragment());
        pages.add(new GradepayFragment());
        return pages;
    }
}
