/*
 * Shows a paged list of hot topics in a pull-to-refresh list view. onCreateView inflates once,
 * starts the first fetch and sets up the adapter and pull listeners in implementList. getDataList
 * passes the paged address to RequestToken together with mHandler. The handler acts only on what
 * == 1, reading msg.obj as the reply text: it parses it with Gson into TopicVO, clears
 * topicMessages when page is 1, and appends the result entries. onActivityCreated and
 * setUserVisibleHint also fetch when the fragment becomes visible while the list view is not
 * VISIBLE.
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
import io.rong.app.utils.RequestToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：  /咨询首页面
 */
public class EmotionFragment extends Fragment {

    private PullToRefreshListView mListEmotion;
    private CommunityListAdapter adapter;
    /**
     * Relative path; getDataList appends pageindex and pagesize=20.
     */
    private String url = "/api/Topic/GetIsHotTopicsList";
    private int page = 1;
    /**
     * Backing list of the adapter; the handler clears it on page 1 and appends each reply's
     * topics.
     */
    private List<TopicVO.TopicMessage> topicMessages = new ArrayList<>();
    private TopicVO topicVO1;
    private List<TopicVO> list = new ArrayList<>();
    private LoadingDialog dialog;
    private List<TopicVO> listDan;
    private View view;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // mListEmotion is assigned in onCreateView, which runs before onActivityCreated, so it is
        // set here.
        if (getUserVisibleHint() && mListEmotion.getVisibility() != View.VISIBLE) {
            getDataList();

        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView, when mListEmotion is still null; isVisible() is
        // false then, and && stops before mListEmotion is read.
        if (isVisibleToUser && isVisible() && mListEmotion.getVisibility() != View.VISIBLE) {
            getDataList();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.emotion_item, container, false);
            mListEmotion = (PullToRefreshListView) view.findViewById(R.id.list_emotion);
            getDataList();
            implementList();
        }
        // A cached view may still be attached to the container from an earlier creation; detaching
        // it lets it be returned and attached again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    void getDataList() {
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            // The handler is given to the RequestToken constructor, the request goes through the
            // static getResult, and the reply is handled in mHandler.
            new RequestToken(mHandler);
            RequestToken.getResult(url + "?pageindex=" + page + "&pagesize=20", getActivity(), dialog);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // Page 1 is a fresh load, so earlier topics are dropped and the list redrawn
                    // before the new ones are added.
                    if (page == 1) {
                        topicMessages.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Gson g = new Gson();
                    topicVO1 = g.fromJson(result, TopicVO.class);
                    // A reply with an empty result adds nothing; after a pull-up past the last
                    // page the list is unchanged but page stays advanced.
                    if (topicVO1.result.size() != 0) {
                        topicMessages.addAll(topicVO1.result);
                        if (page == 1) {
                            // On page 1 the adapter is attached again; later pages only notify the
                            // adapter that is already attached.
                            mListEmotion.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }

                    break;
            }
        }
    };

    /*实现List*/
    private void implementList() {
        // BOTH allows pull-down to reload and pull-up to load the next page.
        mListEmotion.setMode(PullToRefreshBase.Mode.BOTH);
        //配置PullToRefresh
        Tools tools = new Tools();
        tools.init(mListEmotion);

        // The adapter wraps topicMessages itself, so the handler's clear and addAll show up after
        // a notify.
        adapter = new CommunityListAdapter(getActivity(), topicMessages);
        mListEmotion.setAdapter(adapter);
        mListEmotion.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                page = 1;
                getDataList();
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
                // page only advances when online, so an offline pull-up skips no page; getDataList
                // then shows the network toast.
                if (ActivityUtil.isNetWorkAvailable(getActivity())) {
                    page++;
                }
                getDataList();
                // FinishRefresh ends the indicator after one second, independent of when the reply
                // comes.
                new FinishRefresh().execute();
            }
        });
    }

    /*异步刷新*/
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        /**
         * Sleeps one second off the main thread; the wait only keeps the refresh indicator visible
         * for that time.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 后台等待结束后回调该方法
            mListEmotion.onRefreshComplete();
        }

    }

}
