/*
 * Shows a consultant's profile from strings passed in the fragment arguments, and lets the host
 * activity's pull-to-refresh scroll view trigger a reload in that activity. onCreateView finds the
 * text views once, but fills them from the Bundle on every call, showing the literal text "null"
 * as blank. initScroll runs from onStart and sets the scroll view's mode and listener. Both pull
 * directions call the activity's getData, and GetDataTask ends the refresh indicator after one
 * second.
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
import android.widget.TextView;

import com.example.administrator.community.ConsultingInformationActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 描述：咨询首页内容/咨询资料
 */
public class ConsultingInformationFragment extends Fragment {
    private TextView consulting_information_trueName; //咨询师姓名
    private TextView consulting_information_gradeName; //咨询级别
    private TextView consulting_information_graphicPrice;//图文价格
    private TextView consulting_information_phonePrice;//电话价格
    private TextView consulting_information_dataTime;//咨询时间
    private TextView consulting_information_category;//咨询作用
    private TextView consulting_information_summary;//咨询介绍
    private ConsultingInformationActivity activity; //获取父activity
    private PullToRefreshScrollView consulting_information_scroll;
    /**
     * Cached root view; it is inflated and its children looked up only on the first onCreateView.
     */
    private View veiw;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (veiw == null) {
            veiw = inflater.inflate(R.layout.consulting_information_fragment, container, false);
            consulting_information_trueName = (TextView) veiw.findViewById(R.id.consulting_information_trueName);
            consulting_information_gradeName = (TextView) veiw.findViewById(R.id.consulting_information_gradeName);
            consulting_information_graphicPrice = (TextView) veiw.findViewById(R.id.consulting_information_graphicPrice);
            consulting_information_phonePrice = (TextView) veiw.findViewById(R.id.consulting_information_phonePrice);
            consulting_information_dataTime = (TextView) veiw.findViewById(R.id.consulting_information_dataTime);
            consulting_information_category = (TextView) veiw.findViewById(R.id.consulting_information_category);
            consulting_information_summary= (TextView) veiw.findViewById(R.id.consulting_information_summary);
            // The host must be a ConsultingInformationActivity, or this cast throws; initScroll
            // later calls its getData.
            activity = (ConsultingInformationActivity) getActivity();
            consulting_information_scroll = (PullToRefreshScrollView) activity.findViewById(R.id.consulting_information_scroll);
        }
        // Read on every call, so reused text views are refilled from the current arguments. All
        // seven keys must be present, because a missing key gives null and the equals calls below
        // would throw NullPointerException.
        Bundle bundle = getArguments();
        String trueName = bundle.getString("trueName");
        String gradeName = bundle.getString("gradeName");
        String graphicPrice = bundle.getString("graphicPrice");
        String phonePrice=bundle.getString("phonePrice");
        String dataTime = bundle.getString("dataTime");
        String category=bundle.getString("category");
        String summary= bundle.getString("summary");
        // A value equal to the text "null" is shown as an empty field, not as that word.
        if (trueName.equals("null")){
            consulting_information_trueName.setText("");
        }else {
            consulting_information_trueName.setText(trueName);
        }
        if (gradeName.equals("null")){
            consulting_information_gradeName.setText("");
        }else {
            consulting_information_gradeName.setText(gradeName);
        }
        if (graphicPrice.equals("null")){
            consulting_information_graphicPrice.setText("");
        }else {
            // Example: a graphicPrice of "80" is shown as "80元/小时".
            consulting_information_graphicPrice.setText(graphicPrice+"元/小时");
        }
        if (phonePrice.equals("null")){
            consulting_information_phonePrice.setText("");
        }else {
            // The phone price gets the same per-hour suffix as the text price.
            consulting_information_phonePrice.setText(phonePrice+"元/小时");
        }
        if (dataTime.equals("null")){
            consulting_information_dataTime.setText("");
        }else {
            consulting_information_dataTime.setText(dataTime);
        }
        if (category.equals("null")){
            consulting_information_category.setText("");
        }else {
            consulting_information_category.setText(category);
        }
        if (summary.equals("null")){
            consulting_information_summary.setText("");
        }else {
            Log.e("=========category====","==========category---"+category);
            consulting_information_summary.setText(summary);
        }
        return veiw;
    }
    /**
     * ConsultingArticleFragment and ConsultingEvaluateFragment also call setOnRefreshListener on a
     * scroll view found by this same id, so the listener set most recently decides what a pull
     * does.
     */
    private void initScroll() {
        consulting_information_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().inits(consulting_information_scroll);
        consulting_information_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Both directions reload the same way; this fragment keeps no page counter and
                // leaves the fetching to the activity.
                activity.getData();
                new GetDataTask().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                activity.getData();
                new GetDataTask().execute();
            }
        });
    }

    /**
     * initScroll runs here rather than in onCreateView, so every start re-applies this fragment's
     * mode and listener.
     */
    @Override
    public void onStart() {
        super.onStart();
        initScroll();
    }

    /**
     * Timer-only task: it sleeps one second in the background, then closes the refresh indicator
     * on the main thread.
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
            // Closes the refresh state whether or not the activity's reload has finished.
            consulting_information_scroll.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
