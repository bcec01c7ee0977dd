/*
 * Shows two publishing fragments in a swipeable pager: an article fragment on page 0 and a
 * short-text fragment on page 1. A cursor image slides under the two header tabs to mark the
 * current page. onCreate runs initView first, which builds the fragment list, sizes the cursor and
 * attaches the adapter. It then runs initEvent, which wires the back button, the tab clicks and
 * the page-change animation. The cursor geometry in offSet and bmWidth is shared between the two
 * steps, so initView must run before initEvent.
 */
package com.example.administrator.community;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.community.Adapter.CommunityAdapet;
import com.example.administrator.community.Fragment.MyArticleAddFragment;
import com.example.administrator.community.Fragment.MyShortAddFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  发布短文/文章
 */
public class MyArticleConsultAddActivity extends FragmentActivity {

    private LinearLayout top_back;
    private TextView top_title;
    private CommunityAdapet myAdapter;
    private List<Fragment> lists = new ArrayList<>();
    private MyArticleAddFragment myArticleAddFragment;
    private MyShortAddFragment myShortAddFragment;
    private ViewPager viewPager;
    /**
     * Index of the page the cursor sits under; the page listener reads it as the animation start
     * and then overwrites it with the new page.
     */
    private int currentItem;
    private ImageView imageView;
    /**
     * Holds the starting translation of offSet pixels for the cursor; it is set once in
     * initeCursor and then left alone.
     */
    private Matrix matrix = new Matrix();
    private Bitmap cursor;
    /**
     * Left margin of the cursor inside each half of the screen: the width left after two cursor
     * widths, split into four equal gaps.
     */
    private int offSet;
    private int bmWidth;
    private LinearLayout community_moot,community_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article_consult_add);
        initView();
        initEvent();
    }

    private void initView() {
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("发布文章");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imageView = (ImageView) findViewById(R.id.cursor);
        community_all = (LinearLayout) findViewById(R.id.community_all);
        community_moot = (LinearLayout) findViewById(R.id.community_moot);

        FragmentManager fm = getSupportFragmentManager();
        myArticleAddFragment = new MyArticleAddFragment();
        myShortAddFragment = new MyShortAddFragment();
        // Insertion order fixes the page index: the article fragment is page 0, reached from
        // community_all, and the short fragment is page 1, reached from community_moot.
        lists.add(myArticleAddFragment);
        lists.add(myShortAddFragment);
        myAdapter = new CommunityAdapet(fm, lists);
        // Runs before the adapter is set so offSet and bmWidth are already stored when initEvent
        // builds the page listener.
        initeCursor();
        viewPager.setAdapter(myAdapter);
    }

    private void initEvent() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener's field one, the cursor step per page, is computed when this listener is
        // created. For a 1080-pixel screen and a 200-pixel cursor, offSet is 170 and one is
        // 170*2+200 = 540, half the screen.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //滑块每翻一页移动的距离
            private int one = offSet * 2 + bmWidth;

            @Override
            public void onPageSelected(int position) {
                // Moves the cursor from the old page's slot to the new one, relative to the matrix
                // start; going from page 0 to page 1 with one = 540 runs from 0 to 540. Fill-after
                // keeps the cursor at the end position instead of snapping back.
                Animation animation = new TranslateAnimation(currentItem * one, one * position, 0, 0);
                currentItem = position;
                animation.setFillAfter(true);
                animation.setDuration(300);
                imageView.startAnimation(animation);
                int i = currentItem + 1;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        community_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        community_moot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    private void initeCursor() {
        cursor = BitmapFactory.decodeResource(this.getResources(), R.drawable.xxxx);
        bmWidth = cursor.getWidth();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        // With screenW 1080 and bmWidth 200 this gives (1080 - 400) / 4 = 170, which centres the
        // cursor in the left half; integer division drops any remainder.
        offSet = (screenW - bmWidth * 2) / 4;
        matrix.setTranslate(offSet, 0);
        imageView.setImageMatrix(matrix);
        currentItem = 0;
    }

}
