/*
 * Lists answer entries for the stored user id in a pull-to-refresh list, fetched from the server
 * twenty per page. onCreateView builds the list and adapter. The first request waits until the
 * view exists and the page is visible, which it tracks through three flags shared with
 * setUserVisibleHint. getDataList requests the current page, and handler1 parses the reply on the
 * main thread, either replacing the shared list (page 1) or appending to it before redrawing. Each
 * pull also starts FinishRefresh, which hides the refresh indicator after a fixed delay rather
 * than when the reply arrives.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.community.Adapter.MyQuestionsAdapter;
import com.example.administrator.community.AnswerTheDetailsActivity;
import com.example.administrator.community.Bean.MyQuestionInfo;
import com.example.administrator.community.R;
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

public class MyQuestionFragment  extends Fragment {
    private View view;
    private MyQuestionsAdapter myAdapter;
    private PullToRefreshListView lv_my_topic;

    /**
     * Backing list handed to the adapter; handler1 clears and fills it in place so the adapter
     * keeps seeing the same object.
     */
    private List<MyQuestionInfo> list = new ArrayList<>();
    private List<MyQuestionInfo> listDan;

    private String url = "/api/Users/GetAnswerFavorite";
    /**
     * Page sent as pageindex; the value 1 means a fresh load that clears the list and shows the
     * loading dialog.
     */
    private int page = 1;
    private LoadingDialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cash, container, false);
        initView();
        initEvent();
        initList();
        // The visibility hint can arrive before the view exists, and setUserVisibleHint skips
        // loading while isView is false, so the first load starts here when isVisible was already
        // set.
        isView = true;
        if (isVisible) {
            getDataList();
        }
        return view;
    }

    /**
     * isVisible mirrors the latest visibility hint, isView turns true once onCreateView has built
     * the list, and isLoad turns true after the first reply whose result array parsed.
     */
    private boolean isVisible = false;
    private boolean isLoad = false;
    private boolean isView = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // Loads only when the views exist and no reply has parsed yet, so returning to this
            // page does not refetch; a failed parse leaves isLoad false and the next visible hint
            // retries.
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
        myAdapter = new MyQuestionsAdapter(getActivity(), list);
        lv_my_topic.setAdapter(myAdapter);
        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts from page 1, so the reply replaces the list instead of
                // extending it.
                page = 1;
                getDataList();
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network the counter stays put, and getDataList then only shows the
                // error toast.
                if (ActivityUtil.isNetWorkAvailable(getActivity())) {
                    page++;
                }
                getDataList();
                new FinishRefresh().execute();
            }
        });
        lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row position runs one above the list index, so position 1 opens list.get(0).
                startActivity(new Intent(getActivity(), AnswerTheDetailsActivity.class).putExtra("id", list.get(
                        position - 1).getId()).putExtra("userid","10000"));

            }
        });
    }

    /**
     * Dismisses the dialog for every message, then handles only what equal to 1, whose obj is read
     * as the reply text.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDialog.dismiss();
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    try {
                        // Clearing happens before parsing, so a page-1 reply that fails to parse
                        // leaves the list empty.
                        if (page == 1) {
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        isLoad = true;
                        // Entries collect in listDan before being appended, so a missing key in
                        // any entry throws and drops the whole page; page 1 with 20 entries gives
                        // 20 rows, and page 2 then adds up to 20 more for 40.
                        if (jsonArray.length() != 0) {
                            listDan = new ArrayList<MyQuestionInfo>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsObject = jsonArray.getJSONObject(i);
                                MyQuestionInfo info = new MyQuestionInfo();
                                info.setId(jsObject.getString("answerId"));
                                info.setPic(jsObject.getString("face"));
                                info.setTitle(jsObject.getString("answerContent"));
                                info.setNickname(jsObject.getString("nickName"));
                                info.setTime(jsObject.getString("createdDate"));
                                info.setGradeName(jsObject.getString("gradeName"));
                                listDan.add(info);
                            }
                            list.addAll(listDan);
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    private void getDataList() {
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            // The dialog shows only for first-page loads; later pages rely on the pull indicator
            // alone.
            if (page == 1) {
                mDialog.show();
            }
            RequestToken token = new RequestToken(handler1);
            // For page 2 the query ends in pageindex=2&pagesize=20 after the stored USERID.
            token.getResult(
                    url + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", "") + "&pageindex=" + page + "&pagesize=20", getActivity(), mDialog);
        }
    }

    // Waits a moment, then ends the pull-to-refresh animation
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        /**
         * The sleep runs off the main thread so the UI keeps responding; an interruption just ends
         * the wait early.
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
         * Runs on the main thread and ends the indicator about a second after the pull, whether or
         * not the request has finished.
         */
        @Override
        protected void onPostExecute(Void result) {
            lv_my_topic.onRefreshComplete();
        }
    }
}
