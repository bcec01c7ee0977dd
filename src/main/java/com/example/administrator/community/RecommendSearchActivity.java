/*
 * Runs a keyword search of recommended articles and lists the matches. The search button calls
 * search(), which checks the network, shows the loading dialog, hands the handler to RequestToken
 * and asks for the first page of 100 results. The handler turns a message with what 1 into list
 * rows, refills mList in place and shows the no-data view when nothing matched. mList and the
 * adapter share one list, so it is never replaced, only cleared and refilled.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.community.Adapter.RecommenReadAdapter;
import com.example.administrator.community.Bean.RecommenReadVO;
import com.google.gson.Gson;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Searching the articles (the search button of RecommendReadActivity): the recommended articles
 * whose title, summary or text holds the keyword; a row opens the article.
 */
public class RecommendSearchActivity extends Activity {

    private EditText searchEdit;
    private View noData;
    private LoadingDialog dialog;
    private RecommenReadAdapter adapter;
    /**
     * The adapter holds this same list, so each search's results reach the screen through in-place
     * changes followed by notifyDataSetChanged.
     */
    private List<RecommenReadVO.RecommenReadMessage> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psy_test_search);
        dialog = new LoadingDialog(this);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The layout's category label is hidden because this search has no category.
        findViewById(R.id.category_text).setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setHint("搜索文章");
        noData = findViewById(R.id.no_data);
        adapter = new RecommenReadAdapter(this, mList);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
    }

    private void search() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
            return;
        }
        try {
            dialog.show();
            // The handler is registered before getResult, so it is in place when the request
            // starts.
            new RequestToken(handler);
            // The trimmed keyword is URL-encoded as UTF-8, so spaces and Chinese text survive the
            // query string. An empty box still sends a request, with an empty keyword.
            RequestToken.getResult("api/Article/GetRecommendArticles?pageindex=1&pagesize=100&typeId=0&keyword="
                    + URLEncoder.encode(searchEdit.getText().toString().trim(), "UTF-8"), this, dialog);
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this catch exists only because the checked
            // exception must be handled.
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored, and the list keeps its last results.
            if (msg.what == 1) {
                RecommenReadVO vo = new Gson().fromJson((String) msg.obj, RecommenReadVO.class);
                // The list is cleared before adding, so a new search replaces the previous results
                // instead of appending to them.
                mList.clear();
                // A reply with no result array leaves the list empty, and the no-data view then
                // shows.
                if (vo != null && vo.result != null) {
                    mList.addAll(vo.result);
                }
                adapter.notifyDataSetChanged();
                noData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed here so it does not outlive the activity's window.
        dialog.dismiss();
    }
}
