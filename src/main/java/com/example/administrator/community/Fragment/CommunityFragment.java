/*
 * Builds the community home screen: a tab strip and ViewPager whose pages come from the topic tag
 * list fetched from GetTopicTagList. onCreateView inflates and wires the layout once, then reuses
 * the cached view on later calls. initData starts the request, mHandler parses the reply with Gson
 * into topicLabelVO, and initViewPager creates two fixed pages followed by one page per tag. A
 * header area opens the issue screen for logged-in users and the login screen otherwise.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.administrator.community.Bean.TopicLabelVO;
import com.example.administrator.community.FragmentAdapter;
import com.example.administrator.community.IssueActivity;
import com.example.administrator.community.R;
import com.google.gson.Gson;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;

import java.util.ArrayList;
import java.util.List;

/**
 * "社区"主函数,需要实现一个Viewpager的主页能够动态获取主题标签
 */
public class CommunityFragment extends Fragment {
    private View view;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentManager supportFragmentManager;
    private LoadingDialog mDialog;
    private TopicLabelVO topicLabelVO;

    private LinearLayout ll_topic;

    private String url = "/api/Topic/GetTopicTagList";

    /**
     * Tag ids in the same order as the tag titles; every per-tag ListFragment receives this whole
     * list.
     */
    private List<String> contentList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in a field, so inflation, listeners and the network fetch run only on
        // the first call; later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_community, container, false);
            supportFragmentManager = getChildFragmentManager();
            mViewPager = (ViewPager) view.findViewById(R.id.viewpager); //viewpager初始化
            mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
            ll_topic = (LinearLayout) view.findViewById(R.id.ll_topic);

            ll_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ISLOGIN is stored as the string "true"; a missing value defaults to "false"
                    // and leads to the login screen.
                    if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                        startActivity(new Intent(getActivity(), IssueActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            });

            initData();
        }

        // A View can have only one parent, so the cached view is detached from the container it
        // was last added to before it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    private void initData() {
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            // The dialog is created only when the network is up, so mDialog stays null after an
            // offline start.
            mDialog = new LoadingDialog(getActivity());
            mDialog.show();
            new RequestNormalMore(mHandler);
            // Request code 1 is the case mHandler matches to recognise this reply.
            RequestNormalMore.getResult(url, getActivity(), mDialog, 1);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    topicLabelVO = gson.fromJson(json, TopicLabelVO.class);
                    // An empty tag list builds no tabs or pages at all, not even the two fixed
                    // ones.
                    if (topicLabelVO.result.size() != 0) {
                        initViewPager();
                    }
                    break;

            }
        }
    };


    private void initViewPager() {
        List<String> titles = new ArrayList<>();
        // Titles are the two fixed pages, then each tag name. With 3 tags this gives 5 titles and,
        // below, 5 fragments; the two lists have to stay the same length.
        titles.add("全部");
        titles.add("热门");
        for (int i = 0; i < topicLabelVO.result.size(); i++) {
            titles.add(topicLabelVO.result.get(i).name);
        }

        for (int i = 0; i < titles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
        }

        for (int i = 0; i < topicLabelVO.result.size(); i++) {
            contentList.add(topicLabelVO.result.get(i).id);
        }
        List<Fragment> fragments = new ArrayList<>();
        AllTopicFragment firstFragment = new AllTopicFragment();
        EmotionFragment secondFragment = new EmotionFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);

        for (int i = 0; i < topicLabelVO.result.size(); i++) {
            ListFragment testFm = new ListFragment();
            // Page i + 2 is given index i into contentList, matching the tag whose name sits at
            // titles position i + 2.
            testFm = testFm.newInstance(contentList, i);
            fragments.add(testFm);
        }

        FragmentAdapter mFragmentAdapteradapter = new FragmentAdapter(getActivity(), supportFragmentManager, fragments, titles);

        mViewPager.setAdapter(mFragmentAdapteradapter);

        // setupWithViewPager repopulates the tabs from the adapter, so the custom views are
        // applied afterwards, one per title index; getTabAt would return null if titles
        // outnumbered the pages.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mFragmentAdapteradapter);

        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(mFragmentAdapteradapter.getTabView(i));
        }
    }
}
