/*
 * Lists topic entries for the stored user id in a pull-to-refresh list, fetched twenty per page.
 * onCreateView and setUserVisibleHint share the flags isView, isVisible and isLoad, so the first
 * request runs once the view exists and the page is visible. getDataList requests the current
 * page, and handler2 parses the reply on the main thread, clearing or extending the shared list.
 * FinishRefresh hides the pull indicator after a fixed delay. The page counter is rolled back
 * whenever a further page cannot be loaded: with no network, an empty reply or a parse error.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.community.Adapter.TopicAdapter;
import com.example.administrator.community.Bean.CollectionTopicInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.TopicActivity;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTopicFragment  extends Fragment {
    private View view;
    private TopicAdapter myAdapter;
    private PullToRefreshListView lv_my_topic;

    /**
     * Handed to TopicAdapter and only changed in place, so the adapter always reads the current
     * rows after notifyDataSetChanged.
     */
    private List<CollectionTopicInfo> list = new ArrayList<>();
    private List<CollectionTopicInfo> listDan;

    private String url = "/api/Users/GetTopicFavorite";
    /**
     * Last page requested; it never drops below 1 because every rollback first checks page > 1.
     */
    private int page = 1;
    private LoadingDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cash, container, false);
        initView();
        initEvent();
        initList();
        isView = true;
        // If the visibility hint came before the view was built, setUserVisibleHint could not
        // load, so the first load is started here.
        if (isVisible) {
            getDataList();
        }
        return view;
    }

    private boolean isVisible = false;
    /**
     * isLoad is set only after a reply's result array parses, so the page keeps retrying on each
     * visible hint until one does.
     */
    private boolean isLoad = false;
    private boolean isView = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // Needs the built views and no earlier parsed reply, so switching back to this page
            // does not refetch.
            if (isView && !isLoad) {
                getDataList();
            }
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    private void initView() {
        mDialog = new LoadingDialog(getActivity());
        lv_my_topic = (PullToRefreshListView) view.findViewById(R.id.lv_my_topic);
    }

    private void initEvent() {

    }

    private void initList() {
        lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
        Tools tools = new Tools();
        tools.init(lv_my_topic);
        myAdapter = new TopicAdapter(getActivity(), list);
        lv_my_topic.setAdapter(myAdapter);
        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes handler2 clear the list before adding the reply.
                page = 1;
                getDataList();
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request and lowered again on an unreadable or
                // empty reply, so the page number does not pass the last real page.
                page++;
                getDataList();
                new FinishRefresh().execute();
            }
        });
        lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position runs one ahead of the list index, so position 1 opens the first
                // topic, whose id goes out as topicId.
                startActivity(new Intent(getActivity(), TopicActivity.class).putExtra("topicId", list.get(position - 1).getId()));

            }
        });
    }

    /**
     * Dismisses the dialog for every message and processes only what equal to 1, reading obj as
     * the reply text.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDialog.dismiss();
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    try {
                        if (page == 1) {
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        isLoad =true;
                        // Every entry must carry all the listed keys, with isAdmin, isGood,
                        // isGroup and isHot as booleans, or the exception discards the whole page,
                        // since entries are gathered in listDan before being appended.
                        if (jsonArray.length() != 0) {
                            listDan = new ArrayList<CollectionTopicInfo>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsObject = jsonArray.getJSONObject(i);
                                CollectionTopicInfo info = new CollectionTopicInfo();
                                info.setGrade(jsObject.getString("gradeName"));
                                info.setId(jsObject.getString("topicId"));
                                info.setBrowseNumber(jsObject.getString("browseNumber"));
                                info.setCollectNumber(jsObject.getString("collectNumber"));
                                info.setCommentNumber(jsObject.getString("commentNumber"));
                                info.setCreatetime(jsObject.getString("createdDate"));
                                info.setFace(jsObject.getString("face"));
                                info.setIsAdmin(jsObject.getBoolean("isAdmin"));
                                info.setIsGood(jsObject.getBoolean("isGood"));
                                info.setIsGroup(jsObject.getBoolean("isGroup"));
                                info.setIsHot(jsObject.getBoolean("isHot"));
                                info.setLikeNumber(jsObject.getString("likeNumber"));
                                info.setName(jsObject.getString("nickName"));
                                info.setTitle(jsObject.getString("content"));
                                info.setType(jsObject.getString("tagName"));
                                info.setUserid(jsObject.getString("userId"));
                                listDan.add(info);
                            }
                            list.addAll(listDan);
                            myAdapter.notifyDataSetChanged();
                        } else if (page > 1) {
                            page--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure also undoes the advance; on page 1 the list was already
                        // cleared and stays empty.
                        if (page > 1) {
                            page--;
                        }
                    }
                    break;
            }
        }
    };

    private void getDataList() {
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
            // Undoes the raise from onPullUpToRefresh: page 3 becomes 4 on the pull and returns to
            // 3 here, so no page is skipped once the network is back.
            if (page > 1) {
                page--;
            }
        } else {
            // The loading dialog appears only for first-page loads; later pages show just the pull
            // indicator.
            if (page == 1) {
                mDialog.show();
            }
            RequestToken token = new RequestToken(handler2);
            token.getResult(
                    url + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "") + "&pageindex=" + page + "&pagesize=20", getActivity(), mDialog);
        }
    }

    // Waits a moment, then ends the pull-to-refresh animation
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        /**
         * Sleeping on a background thread keeps the UI responsive; an interruption only shortens
         * the wait.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        /**
         * Runs on the main thread and closes the indicator about a second after the pull,
         * independent of when handler2 receives the reply.
         */
        @Override
        protected void onPostExecute(Void result) {
            lv_my_topic.onRefreshComplete();
        }
    }
}
