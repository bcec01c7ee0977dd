/*
 * Posts GetExpertList with Volley for pages of ten experts and turns each result row into an
 * ExpertsColumnInfo. A first-page reply fills two views: its first four experts rebuild gridList
 * for the grid, and the whole page restarts loadingList for the pull-to-refresh list. Later pages
 * only append to loadingList. The pull gestures move page, each request captures it, and both
 * adapters stay bound to lists that are changed in place.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.ExpertsColumnAdapter;
import com.example.administrator.community.Adapter.GridViewAdapter;
import com.example.administrator.community.Bean.ExpertsColumnInfo;
import com.example.administrator.community.View.MyGridView;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The expert column (专家专栏), opened from the home grid: the first experts as a grid, all of them
 * as a paged list; a grid cell or a row opens the expert's page, 搜索 the expert search.
 */
public class ExpertsColumnActivity extends Activity {

    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Users/GetExpertList";
    private PullToRefreshListView experts_column_list;
    private List<ExpertsColumnInfo> loadingList = new ArrayList<ExpertsColumnInfo>();
    /**
     * gridList holds at most four experts and is rebuilt only from a page-1 reply.
     */
    private List<ExpertsColumnInfo> gridList = new ArrayList<ExpertsColumnInfo>();
    private ExpertsColumnAdapter expertsColumnAdapter;
    private GridViewAdapter gridViewAdapter;
    /**
     * The queue is fetched once in onCreate and reused by every getData call.
     */
    private RequestQueue mQueue;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_column);
        mQueue = VollyUtil.getQueue(this);
        findViewById(R.id.experts_column_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.experts_column_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // points is 4 here, while the auction list passes 2 to the same search screen.
                startActivity(new Intent(ExpertsColumnActivity.this, QueryConsultingActivity.class).putExtra("points", 4));
            }
        });
        MyGridView grid = (MyGridView) findViewById(R.id.experts_column_grid);
        gridViewAdapter = new GridViewAdapter(this, gridList);
        grid.setAdapter(gridViewAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes gridList, the list the grid adapter was built on, and the row's
                // id opens ExpertsDetailsActivity for that expert.
                startActivity(new Intent(ExpertsColumnActivity.this, ExpertsDetailsActivity.class)
                        .putExtra("id", gridList.get(position).getId()));
            }
        });
        experts_column_list = (PullToRefreshListView) findViewById(R.id.experts_column_list);
        experts_column_list.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(experts_column_list);
        expertsColumnAdapter = new ExpertsColumnAdapter(this, loadingList);
        experts_column_list.setAdapter(expertsColumnAdapter);
        experts_column_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page advances only with the network up; otherwise getData toasts, ends the pull
                // and leaves page unchanged.
                if (ActivityUtil.isNetWorkAvailable(ExpertsColumnActivity.this)) {
                    page++;
                }
                getData();
            }
        });
        getData();
    }

    private void getData() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
            // The pull has to end here, because no request goes out and no listener will end it.
            experts_column_list.onRefreshComplete();
            return;
        }
        // Fixing the page for this request means a page-1 reply still rebuilds the grid even if a
        // pull-up has moved page to 2 before it arrives.
        final int asked = page;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                toData(s, asked);
                // The indicator stops after toData has run, and the error listener stops it as
                // well; this screen uses no loading dialog.
                experts_column_list.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                experts_column_list.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Empty category and keyword send no filter, and pagesize 10 means a full page
                // holds ten rows.
                Map<String, String> map = new HashMap<String, String>();
                map.put("parentCategoryId", "");
                map.put("keyword", "");
                map.put("pageindex", asked + "");
                map.put("pagesize", "10");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private void toData(String s, int asked) {
        try {
            JSONArray jsonArray = new JSONObject(s).getJSONArray("result");
            // Rows are gathered here and added only after all of them parse, so a missing key in
            // any row drops the whole page and leaves both lists unchanged.
            List<ExpertsColumnInfo> experts = new ArrayList<ExpertsColumnInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                ExpertsColumnInfo expertsColumnInfo = new ExpertsColumnInfo();
                expertsColumnInfo.setId(jsonObjectData.getString("id"));
                expertsColumnInfo.setFace(jsonObjectData.getString("face"));
                expertsColumnInfo.setExpertFace(jsonObjectData.getString("expertFace"));
                expertsColumnInfo.setNickName(jsonObjectData.getString("nickName"));
                expertsColumnInfo.setGradeName(jsonObjectData.getString("gradeName"));
                expertsColumnInfo.setSex(jsonObjectData.getString("sex"));
                expertsColumnInfo.setAreaName(jsonObjectData.getString("areaName"));
                expertsColumnInfo.setSummary(jsonObjectData.getString("summary"));
                expertsColumnInfo.setSignature(jsonObjectData.getString("signature"));
                experts.add(expertsColumnInfo);
            }
            if (asked == 1) {
                loadingList.clear();
                gridList.clear();
                // Math.min caps the grid at four and handles short pages. A first page of 3
                // experts puts all 3 in the grid, one of 10 puts the first 4, and an empty one
                // leaves the grid empty.
                gridList.addAll(experts.subList(0, Math.min(4, experts.size())));
                gridViewAdapter.notifyDataSetChanged();
            }
            // The grid's experts also stay in this list, so the first ones appear in both views.
            loadingList.addAll(experts);
            expertsColumnAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A reply that isn't JSON is only logged; onResponse still ends the pull after toData
            // returns.
            e.printStackTrace();
        }
    }
}
