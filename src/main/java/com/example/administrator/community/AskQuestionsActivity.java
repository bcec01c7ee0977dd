/*
 * Shows every question in a pull-to-refresh list, 20 per page, fetched with Volley. page is the
 * only paging state: onResume and a pull down reset it to 1, a pull up advances it, and
 * getDataList copies it into the request. listData parses the reply into AskQuestionsInfo rows. It
 * replaces the shared list for page 1 or appends to it for later pages, then tells the adapter.
 * FinishRefresh closes the refresh spinner a second later, apart from the reply.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.AskQuestionsAdapter;
import com.example.administrator.community.Bean.AskQuestionsInfo;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questions and answers screen (home tile "问答"): every question, 20 per page, newest first;
 * "提问" opens AddAskQuestionsActivity. A row opens the question (AskQuestionsAdapter).
 */
public class AskQuestionsActivity extends Activity {

    private LinearLayout top_back;
    private TextView top_title;
    private TextView tv_top_right;
    private PullToRefreshListView lv_my_topic;
    private AskQuestionsAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and filled in place, never
     * replaced, for notifyDataSetChanged to show the change.
     */
    private List<AskQuestionsInfo> list = new ArrayList<>();
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Problem/QueryProblem";
    private RequestQueue mQueue;
    /**
     * The 1-based page last asked for; 1 means the list is rebuilt from the top.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_list);
        mQueue = VollyUtil.getQueue(this);
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("问答");
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setVisibility(View.VISIBLE);
        tv_top_right.setText("提问");
        tv_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AskQuestionsActivity.this, AddAskQuestionsActivity.class));
            }
        });
        lv_my_topic = (PullToRefreshListView) findViewById(R.id.lv_my_topic);
        // BOTH lets a pull down reload page 1 and a pull up load the next page.
        lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(lv_my_topic);
        adapter = new AskQuestionsAdapter(this, list);
        lv_my_topic.setAdapter(adapter);
        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getDataList();
                // Closes the spinner after a fixed second whether or not the reply has come, so a
                // slow reply may still land after it is gone.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (ActivityUtil.isNetWorkAvailable(AskQuestionsActivity.this)) {
                    // Advanced only with a network, so after a failed attempt the next pull up
                    // asks for the same page again instead of skipping one.
                    page++;
                }
                getDataList();
                new FinishRefresh().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A question may have been asked meanwhile: start again from the first page.
        page = 1;
        getDataList();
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
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, where the list view may be touched.
            lv_my_topic.onRefreshComplete();
        }
    }

    private void getDataList() {
        // Without a network no request is queued and page is left as it was.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
            return;
        }
        // Copied so the reply is handled for the page it asked for, even if a later pull changes
        // page before it arrives.
        final int requested = page;
        // For page 3 the request becomes QueryProblem?pageindex=3&pagesize=20.
        StringRequest request = new StringRequest(url + "?pageindex=" + requested + "&pagesize=20",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        listData(s, requested);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                WinToast.toast(AskQuestionsActivity.this, R.string.network_error_info);
            }
        });
        mQueue.add(request);
    }

    private void listData(String s, int requested) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A reply with no success key throws JSONException and is only printed; any value
            // other than "false" goes on to read result.
            if (jsonObject.getString("success").equals("false")) {
                WinToast.toast(this, jsonObject.getString("msg"));
                return;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            List<AskQuestionsInfo> rows = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getString, as AskForDetailsActivity reads a question: the adapter shows the
                // text "null" of an absent value as empty.
                JSONObject item = jsonArray.getJSONObject(i);
                AskQuestionsInfo info = new AskQuestionsInfo();
                info.setId(item.getString("id"));
                info.setUserId(item.getString("userId"));
                info.setFace(item.getString("face"));
                info.setNickName(item.getString("nickName"));
                info.setGradeName(item.getString("gradeName"));
                info.setCreatedDate(item.getString("createdDate"));
                info.setTitle(item.getString("title"));
                info.setTypeName(item.getString("typeName"));
                info.setAnswerNumber(item.getString("answerNumber"));
                info.setIsSolve(item.getString("isSolve"));
                rows.add(info);
            }
            // Cleared only after the new page is parsed, so the old rows stay up until a reply for
            // page 1 arrives, and a parse failure leaves them in place.
            if (requested == 1) {
                list.clear();
            }
            // For page 2 with 20 rows already shown, this makes 40 rows.
            list.addAll(rows);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
