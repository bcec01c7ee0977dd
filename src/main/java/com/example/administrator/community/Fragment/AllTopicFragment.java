/*
 * Shows a paged topic list in a pull-to-refresh list that loads at both ends. Requests go through
 * RequestNormalMore with a 20-item page and reply to mHandler as case 1. That case clears the list
 * when page is 1 and otherwise appends. Pulling down resets page to 1 and pulling up increments
 * it; either way FinishRefresh closes the refresh indicator after a fixed one-second wait rather
 * than when the reply arrives. The inflated view is kept across onCreateView calls, so the list
 * and its data survive view recreation.
 */
package com.example.administrator.community.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.administrator.community.Adapter.CommunityListAdapter;
import com.example.administrator.community.Bean.TopicVO;
import com.example.administrator.community.R;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;

import java.util.ArrayList;
import java.util.List;

public class AllTopicFragment extends Fragment {
    private View view;
    private PullToRefreshListView mListAllTopic;
    String allTopicUrl = "/api/Topic/GetAllTopicsList";
    private int page = 1;
    private List<TopicVO.TopicMessage> topicMessages = new ArrayList<>();
    private CommunityListAdapter adapter;
    private TopicVO topicVO;
    private LoadingDialog dialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (getUserVisibleHint() && mListAllTopic.getVisibility() != View.VISIBLE) {
            getDataList();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the fragment's view is attached, so when this hint arrives
        // before onCreateView the still-null list is never dereferenced.
        if (isVisibleToUser && this.isVisible() && mListAllTopic.getVisibility() != View.VISIBLE) {
            getDataList();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, the first load and list setup happen once; later calls reuse the cached view
        // and its adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.alltopic_item, container, false);
            mListAllTopic = (PullToRefreshListView) view.findViewById(R.id.list_allTopic);
            getDataList();
            implementList();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    void getDataList() {
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            new RequestNormalMore(mHandler);
            // Example: with page 3 the path is
            // /api/Topic/GetAllTopicsList?pageindex=3&pagesize=20; the trailing 1 is what
            // mHandler's case 1 handles.
            RequestNormalMore.getResult(allTopicUrl + "?pageindex=" + page + "&pagesize=20", getActivity(), dialog, 1);
        }
    }

    private void implementList() {
        mListAllTopic.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(mListAllTopic);
        adapter = new CommunityListAdapter(getActivity(), topicMessages);
        mListAllTopic.setAdapter(adapter);
        mListAllTopic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getDataList();
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is raised before the request and is not rolled back if the network check
                // fails or the page comes back empty, so the next pull-up asks for the page after
                // it.
                ++page;
                getDataList();
                new FinishRefresh().execute();
            }
        });
    }

    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mListAllTopic.onRefreshComplete();
        }
    }

    /**
     * 获取数据Handler
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // page is read when the reply arrives, not when it was sent, so a page-1 reply
                    // replaces the list while replies for later pages append.
                    if (page == 1) {
                        topicMessages.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Gson gson = new Gson();
                    topicVO = gson.fromJson(result, TopicVO.class);
                    if (topicVO.result.size() != 0) {
                        topicMessages.addAll(topicVO.result);
                        if (page == 1) {
                            mListAllTopic.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };
}
