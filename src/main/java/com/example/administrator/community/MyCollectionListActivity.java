/*
 * Shows three collection pages (articles, questions and topics) in a ViewPager, with a row of
 * three tappable tabs and a cursor image that slides under the selected tab. onCreate runs
 * initView first, which builds the fragment list, sizes the cursor through initeCursor and
 * attaches the adapter. It then runs initEvent, whose page listener reads bmWidth and offSet, so
 * that order must hold. Tab taps only change the pager's page, and the page listener alone moves
 * the cursor, keeping the last page in currentItem.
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
import com.example.administrator.community.Fragment.MyArticleFragment;
import com.example.administrator.community.Fragment.MyQuestionFragment;
import com.example.administrator.community.Fragment.MyTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionListActivity extends FragmentActivity {

    private LinearLayout top_back;
    private TextView top_title;
    private CommunityAdapet myAdapter;
    private MyTopicFragment myTopicFragment;
    private MyArticleFragment myArticleFragment = null;
    private MyQuestionFragment myQuestionFragment = null;
    private List<Fragment> lists = new ArrayList<>();
    private ViewPager viewPager;
    private Bitmap cursor;//动画图片
    private int bmWidth; //动画图片宽度
    private int offSet;//图片移动的偏移量
    private int currentItem; //当前页编号
    private Matrix matrix = new Matrix();
    private ImageView imageView;
    private LinearLayout ll_collection_article,ll_collection_question,ll_collection_topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_list);
        initView();
        initEvent();
    }
    private void initView(){
        top_back= (LinearLayout) findViewById(R.id.ll_top_left);
        top_title= (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("我的收藏");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps one page on each side of the visible one, so from the middle page all three
        // fragments stay in place.
        viewPager.setOffscreenPageLimit(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        imageView = (ImageView) findViewById(R.id.cursor);
        ll_collection_article= (LinearLayout) findViewById(R.id.ll_collection_article);
        ll_collection_question= (LinearLayout) findViewById(R.id.ll_collection_question);
        ll_collection_topic= (LinearLayout) findViewById(R.id.ll_collection_topic);
        myArticleFragment = new MyArticleFragment();
        myQuestionFragment = new MyQuestionFragment();
        myTopicFragment = new MyTopicFragment();
        // The add order fixes the page indexes (0 articles, 1 questions, 2 topics), which the tab
        // handlers in initEvent rely on.
        lists.add(myArticleFragment);
        lists.add(myQuestionFragment);
        lists.add(myTopicFragment);
        myAdapter = new CommunityAdapet(fragmentManager, lists);
        // Must run before initEvent, because the page listener reads offSet and bmWidth when it is
        // created.
        initeCursor();
        viewPager.setAdapter(myAdapter);
    }

    private void initEvent(){
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Distance between two tab slots, fixed when the listener is built. With offSet 150
            // and bmWidth 60 it is 360, one third of a 1080-pixel screen.
            private int one = offSet * 2 + bmWidth;

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Built from the old currentItem before it is overwritten, so going from page 0 to
                // page 2 slides from 0 to 720 pixels when one is 360.
                Animation animation = new TranslateAnimation(one * currentItem, one * position, 0, 0);
                currentItem = position;
                // The animation does not move the view itself. Fill-after keeps the cursor drawn
                // at the end offset, which is where the next animation starts.
                animation.setFillAfter(true);
                animation.setDuration(300);
                imageView.startAnimation(animation);
                int i = currentItem + 1;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        ll_collection_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        ll_collection_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        ll_collection_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
    }
    private void initeCursor() {
        cursor = BitmapFactory.decodeResource(getResources(), R.drawable.xxxx);
        bmWidth = cursor.getWidth();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Splits the width into three equal slots with the cursor centred in each. A width of 1080
        // and bmWidth 60 give (1080 - 180) / 6 = 150, leaving 150 pixels on either side of the
        // 60-pixel image.
        offSet = (displayMetrics.widthPixels - (bmWidth * 3)) / 6;//图片偏移量
        // Places the bitmap offSet pixels from the image view's left edge, centred in the first
        // slot. Later moves are animations drawn on top of this offset.
        matrix.setTranslate(offSet, 0);
        imageView.setImageMatrix(matrix);//初始化偏移
        currentItem = 0;
    }
}
