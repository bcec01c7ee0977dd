/*
 * Shows consumption records on two pager pages, CashFragment at index 0 and IntegralFragment at
 * index 1, under a two-tab strip with a sliding cursor. The Intent extra "type" chooses the
 * starting page ("1" for the first, "2" for the second), and initeCursor places the cursor to
 * match. initView finishes setting the page before initEvent attaches the page listener, so that
 * first choice never reaches the listener and the cursor is positioned by hand. After that, tab
 * taps change the page, and onPageSelected slides the cursor from the page kept in currentItem.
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
import com.example.administrator.community.Fragment.CashFragment;
import com.example.administrator.community.Fragment.IntegralFragment;

import java.util.ArrayList;
import java.util.List;

public class MyConsumptionListActivity extends FragmentActivity {

    private LinearLayout top_back;
    private TextView top_title;
    private CommunityAdapet myAdapter;
    private IntegralFragment integralFragment;
    private CashFragment cashFragment;
    private List<Fragment> lists = new ArrayList<>();
    private ViewPager viewPager;
    private Bitmap cursor;//动画图片
    private int bmWidth; //动画图片宽度
    private int offSet;//图片移动的偏移量
    private int currentItem; //当前页编号
    private Matrix matrix = new Matrix();
    private ImageView imageView;
    private LinearLayout community_all,community_moot;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_consumpion_list);
        initView();
        initEvent();
    }
    private void initView(){
        type = getIntent().getStringExtra("type");
        top_back= (LinearLayout) findViewById(R.id.ll_top_left);
        top_title= (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("消费记录");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        imageView = (ImageView) findViewById(R.id.cursor);
        community_all= (LinearLayout) findViewById(R.id.community_all);
        community_moot= (LinearLayout) findViewById(R.id.community_moot);
        cashFragment = new CashFragment();
        integralFragment = new IntegralFragment();
        lists.add(cashFragment);
        lists.add(integralFragment);
        myAdapter = new CommunityAdapet(fragmentManager, lists);
        initeCursor();
        viewPager.setAdapter(myAdapter);
        // The page listener is not attached yet, so this jump does not animate the cursor;
        // initeCursor has already placed it. A type other than "1" or "2" leaves the pager on page
        // 0.
        if(type.equals("1")){
            viewPager.setCurrentItem(0);
        }else if(type.equals("2")){
            viewPager.setCurrentItem(1);
        }
    }

    private void initEvent(){
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Width of one tab slot. With offSet 240 and bmWidth 60 it is 540, half of a
            // 1080-pixel screen.
            private int one = offSet * 2 + bmWidth;

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Slides from the old page's offset to the new one's, built before currentItem is
                // updated. Going from page 0 to 1 moves from 0 to 540.
                Animation animation = new TranslateAnimation(one * currentItem, one * position, 0, 0);
                currentItem = position;
                animation.setFillAfter(true);
                animation.setDuration(300);
                imageView.startAnimation(animation);
                int i = currentItem + 1;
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
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.xxxx);
        bmWidth = cursor.getWidth();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Two equal slots with the cursor centred: a width of 1080 and bmWidth 60 give (1080 -
        // 120) / 4 = 240 on each side of the image.
        offSet = (displayMetrics.widthPixels - (bmWidth * 2)) / 4;//图片偏移量
        matrix.setTranslate(offSet, 0);
        imageView.setImageMatrix(matrix);//初始化偏移
        // currentItem must match the pager's starting page, since the next slide starts from one *
        // currentItem. Any other type leaves the field at its default of 0.
        if(type.equals("1")){
            currentItem = 0;
        }else if(type.equals("2")){
            currentItem = 1;
            int one = offSet * 2 + bmWidth;
            // Start and end are equal, so this is a jump rather than a slide. Fill-after holds the
            // cursor at one * 1 (540 in the example above), and later animations start from there.
            Animation animation = new TranslateAnimation(one * currentItem, one * currentItem, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(100);
            imageView.startAnimation(animation);
        }
    }

}
