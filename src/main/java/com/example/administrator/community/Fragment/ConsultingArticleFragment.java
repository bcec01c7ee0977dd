/*
 * Shows a paged list of articles for the user whose id is passed in the fragment arguments. Each
 * page is fetched with Volley and appended to one list that backs the adapter. onCreateView builds
 * the view once, wires the host activity's pull-to-refresh scroll view in initScroll, then calls
 * getData for page 1. getData builds the URL from url, the "id" argument and page, and hands the
 * response to ToData, which parses the "result" array into loadingList. Pull-down clears the list
 * and resets page to 1, pull-up adds 1, and in both cases GetDataTask closes the refresh indicator
 * after one second, whether or not the response has arrived.
 */
package com.example.administrator.community.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.ConsultingArticleAdapter;
import com.example.administrator.community.Bean.ConsultingArticlInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.View.MyListView;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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
 * 描述：咨询首页内容/咨询文章
 */
public class ConsultingArticleFragment extends Fragment {
    /**
     * Holds only the items parsed from the latest response; ToData replaces it on each non-empty
     * reply before copying its entries into loadingList.
     */
    private List<ConsultingArticlInfo> consultingArticlInfoList;
    private ConsultingArticleAdapter consultingArticleAdapter;
    private MyListView list_consulting_article; //咨询列表
    /**
     * The same instance is handed to the adapter in initScroll and is afterwards only cleared or
     * appended to, never reassigned, so it accumulates every page loaded.
     */
    private List<ConsultingArticlInfo> loadingList = new ArrayList<>();
    private PullToRefreshScrollView consulting_information_scroll;
    /**
     * Endpoint base; getData appends the uid, pageindex and pagesize query parameters.
     */
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Article/GetMyArticle";
    /**
     * One-based page index sent as pageindex; pull-down sets it to 1, pull-up adds 1.
     */
    private int page = 1;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so the lookups, listener setup and first fetch
        // run once.
        if (view == null) {
            view = inflater.inflate(R.layout.consulting_article_fragment, container, false);
            list_consulting_article = (MyListView) view.findViewById(R.id.list_consulting_article);
            // The scroll view is found in the host activity's layout, not this fragment's, so the
            // activity must already contain it when this runs.
            consulting_information_scroll = (PullToRefreshScrollView) getActivity().findViewById(R.id.consulting_information_scroll);
            // initScroll creates the adapter that ToData later notifies, so it must run before any
            // response can arrive.
            initScroll();
            getData();
        }
        return view;
    }

    private void initScroll() {
        // BOTH enables both the pull-down and the pull-up gesture.
        consulting_information_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().inits(consulting_information_scroll);
        consultingArticleAdapter = new ConsultingArticleAdapter(getActivity(), loadingList);
        list_consulting_article.setAdapter(consultingArticleAdapter);
        consulting_information_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing before the request means the page-1 reply replaces the list rather than
                // extending it.
                loadingList.clear();
                page = 1;
                getData();
                // GetDataTask only waits one second and then ends the refresh indicator; it is not
                // tied to the Volley reply.
                new GetDataTask().execute();
                // This runs before the reply arrives, so on pull-down it shows the emptied list;
                // ToData notifies again once items are added.
                consultingArticleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // If the server returns an empty result, the list stays unchanged but page stays
                // advanced, so the next pull-up asks for the page after that one.
                page += 1;
                getData();
                new GetDataTask().execute();
                consultingArticleAdapter.notifyDataSetChanged();
            }
        });
    }

    /*
     *获取数据
     */
    public void getData() {
        // When offline, no request is sent, and a page already advanced by pull-up is not
        // restored.
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            RequestQueue mQueue = VollyUtil.getQueue(getActivity());
            // Example: id "42" on page 2 gives url?uid=42&pageindex=2&pagesize=10.
            String id = getArguments().getString("id");
            Log.e("========","====Data(s)="+id);
            final StringRequest stringRequest = new StringRequest(url + "?uid=" + id + "&pageindex=" + page + "&pagesize=10",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                           // Volley delivers responses on the main thread, so ToData can touch the
                           // adapter directly.
                           ToData(s);
                            Log.e("========","====Data(s)="+s);
                        }
                    }, new Response.ErrorListener() {
                // Errors are ignored; the list keeps its contents and GetDataTask still closes the
                // indicator.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            mQueue.add(stringRequest);
        }

    }

    /**
     * Expects a JSON object whose "result" array holds entries with id, userId, typeId, title,
     * imageUrl and createdDate. Each entry becomes one ConsultingArticlInfo, appended in server
     * order.
     */
    private void ToData(String s) {
        try {
            JSONArray jsonArray = new JSONObject(s).getJSONArray("result");
            // An empty array adds nothing and skips the notify.
            if(jsonArray.length()!=0) {
                consultingArticlInfoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectDta = jsonArray.getJSONObject(i);
                    ConsultingArticlInfo consultingArticlInfo = new ConsultingArticlInfo();
                    // getString throws JSONException when a key is missing, which abandons the
                    // whole reply; entries parsed before it never reach loadingList.
                    consultingArticlInfo.setId(jsonObjectDta.getString("id"));
                    consultingArticlInfo.setUserId(jsonObjectDta.getString("userId"));
                    consultingArticlInfo.setTypeId(jsonObjectDta.getString("typeId"));
                    consultingArticlInfo.setTitle(jsonObjectDta.getString("title"));
                    consultingArticlInfo.setImageUrl(jsonObjectDta.getString("imageUrl"));
                    consultingArticlInfo.setCreatedDate(jsonObjectDta.getString("createdDate"));
                    consultingArticlInfoList.add(consultingArticlInfo);
                }
                loadingList.addAll(consultingArticlInfoList);
                consultingArticleAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // On a parse failure only the stack trace is printed, and the list keeps its previous
            // contents.
            e.printStackTrace();
        }
    }

    /**
     * Timer-only task: it sleeps one second on a background thread, then on the main thread tells
     * the scroll view that the refresh has finished.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        // 后台处理部分
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        // 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
        @Override
        protected void onPostExecute(String[] result) {
            // Ends the pull-to-refresh state started by the gesture.
            consulting_information_scroll.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
