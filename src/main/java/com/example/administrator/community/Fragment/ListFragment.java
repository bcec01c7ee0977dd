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

import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of one tag, 20 a page: page 1 replaces the list, later pages append to it.
 */
public class ListFragment extends Fragment {
    private View view;
    private PullToRefreshListView mListTopic;
    private String url = "/api/Topic/GetAllTopicsList";
    private String tagId = "";
    private int page = 1;
    private List<TopicVO.TopicMessage> topicMessages = new ArrayList<>();
    private CommunityListAdapter adapter;

    public ListFragment() {
    }

    /**
     * A page for the tag at index in tagIds.
     */
    public ListFragment newInstance(List<String> tagIds, int index) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putString("tagId", tagIds.get(index));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            if (getArguments() != null) {
                tagId = getArguments().getString("tagId", "");
            }
            view = inflater.inflate(R.layout.alltopic_item, container, false);
            mListTopic = (PullToRefreshListView) view.findViewById(R.id.list_allTopic);
            implementList();
            getDataList();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void getDataList() {
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            new RequestNormalMore(mHandler);
            RequestNormalMore.getResult(url + "?tagId=" + tagId + "&pageindex=" + page + "&pagesize=20", getActivity(), null, 1);
        }
    }

    private void implementList() {
        mListTopic.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(mListTopic);
        adapter = new CommunityListAdapter(getActivity(), topicMessages);
        mListTopic.setAdapter(adapter);
        mListTopic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getDataList();
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
            mListTopic.onRefreshComplete();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    TopicVO topicVO = new Gson().fromJson((String) msg.obj, TopicVO.class);
                    if (page == 1) {
                        topicMessages.clear();
                    }
                    if (topicVO != null && topicVO.result != null) {
                        topicMessages.addAll(topicVO.result);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
