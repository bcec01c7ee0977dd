/*
 * Shows a paged list of comments left for one consultant, whose id comes from the fragment
 * arguments. Comments are fetched with Volley and appended to a single list that backs the
 * adapter. onCreateView builds the view once, hooks the host activity's pull-to-refresh scroll
 * view in initScroll, and requests page 1 through getData. getData sends url with the id, page and
 * a page size of 10, and passes the reply to ToData, which parses the "result" array and appends
 * it to loadingList. Pull-down clears and restarts at page 1 while pull-up moves to the next page,
 * and GetDataTask ends the refresh indicator one second later.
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
import com.example.administrator.community.Adapter.ConsultingEvaluateAdapter;
import com.example.administrator.community.Bean.ConsultingEvaluateInfo;
import com.example.administrator.community.ConsultingInformationActivity;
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
 * 描述：咨询首页内容/咨询评价
 */
public class ConsultingEvaluateFragment extends Fragment {
    /**
     * Scratch list rebuilt from each non-empty reply; its entries are then copied into
     * loadingList.
     */
    private List<ConsultingEvaluateInfo> consultingEvaluateInfoList;
    private ConsultingEvaluateAdapter consultingEvaluateAdapter;
    private MyListView list_consulting_evaluate; //咨询列表
    private View view;
    /**
     * Shared with the adapter from initScroll onward; it is only cleared or appended to, never
     * replaced, so pages accumulate in it.
     */
    private List<ConsultingEvaluateInfo> loadingList = new ArrayList<>();
    private PullToRefreshScrollView consulting_information_scroll;
    /**
     * Base address of the comment endpoint; the query string is added in getData.
     */
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Advisory/GetConsultComment";
    /**
     * One-based page number sent as pageindex; reset to 1 by pull-down and incremented by pull-up.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls; the lookups, listener setup and first getData
        // run once.
        if (view == null) {
            view = inflater.inflate(R.layout.consulting_evaluate_fragment, container, false);
            list_consulting_evaluate = (MyListView) view.findViewById(R.id.list_consulting_evaluate);
            // The host activity must be a ConsultingInformationActivity, or this cast throws
            // ClassCastException. The scroll view comes from the activity's layout, not this
            // fragment's.
            consulting_information_scroll = (PullToRefreshScrollView) (((ConsultingInformationActivity) getActivity()).findViewById(R.id.consulting_information_scroll));
            // initScroll creates consultingEvaluateAdapter, which ToData notifies, so it must run
            // before the first request is queued.
            initScroll();
            getData();
        }

        return view;
    }

    private void initScroll() {
        // BOTH turns on both the pull-down and the pull-up gesture.
        consulting_information_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().inits(consulting_information_scroll);
        consultingEvaluateAdapter = new ConsultingEvaluateAdapter(getActivity(), loadingList);
        list_consulting_evaluate.setAdapter(consultingEvaluateAdapter);
        consulting_information_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Emptying the list first makes the page-1 reply replace the old comments instead
                // of adding to them.
                loadingList.clear();
                page = 1;
                getData();
                // The task waits a fixed second and is not linked to the network reply.
                new GetDataTask().execute();
                // Runs before the reply arrives, so after a pull-down the emptied list is shown
                // until ToData adds items and notifies again.
                consultingEvaluateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No last-page check is made: an empty reply leaves the list as it is, but page
                // keeps the new value.
                page += 1;
                getData();
                new GetDataTask().execute();
                consultingEvaluateAdapter.notifyDataSetChanged();
            }
        });
    }

    /*
      *获取数据
      */
    public void getData() {
        // When there is no network only a toast is shown, and page is not rolled back.
        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);
        } else {
            RequestQueue mQueue = VollyUtil.getQueue(getActivity());
            // The "id" argument is sent as the id parameter. Example: id "7" on page 3 requests
            // url?id=7&pageindex=3&pagesize=10.
            String id = getArguments().getString("id");
            Log.e("========", "====Data(s)=" + id);
            final StringRequest stringRequest = new StringRequest(url + "?id=" + id + "&pageindex=" + page + "&pagesize=10",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Volley calls this on the main thread, which lets ToData update the
                            // adapter.
                            ToData(s);
                            Log.e("========", "====Data(s)=" + s);
                        }
                    }, new Response.ErrorListener() {
                // Failures are dropped silently; the list is unchanged and GetDataTask still
                // closes the indicator.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            mQueue.add(stringRequest);
        }
    }

    /**
     * Parses a JSON object whose "result" array holds entries with consultId, nickName, face,
     * commentScore, commentContent and commentDate. Each entry becomes one ConsultingEvaluateInfo,
     * kept in the server's order.
     */
    private void ToData(String s) {
        try {
            JSONArray jsonArray = new JSONObject(s).getJSONArray("result");
            // With an empty array nothing is added and the adapter is not notified.
            if(jsonArray.length()!=0) {
                consultingEvaluateInfoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ConsultingEvaluateInfo consultingEvaluateInfo = new ConsultingEvaluateInfo();
                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                    // A missing key makes getString throw JSONException, which drops the whole
                    // reply, including entries already parsed.
                    consultingEvaluateInfo.setConsultId(jsonObjectData.getString("consultId"));
                    consultingEvaluateInfo.setNickName(jsonObjectData.getString("nickName"));
                    consultingEvaluateInfo.setFace(jsonObjectData.getString("face"));
                    consultingEvaluateInfo.setCommentScore(jsonObjectData.getString("commentScore"));
                    consultingEvaluateInfo.setCommentContent(jsonObjectData.getString("commentContent"));
                    consultingEvaluateInfo.setCommentDate(jsonObjectData.getString("commentDate"));
                    consultingEvaluateInfoList.add(consultingEvaluateInfo);
                }
                loadingList.addAll(consultingEvaluateInfoList);
                consultingEvaluateAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and loadingList is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Delay-only task: it sleeps one second off the main thread, then ends the refresh state on
     * the main thread.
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
            // Hides the refresh header or footer shown during the pull.
            consulting_information_scroll.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
