/*
 * Shows a paged list of question-and-answer items for the id passed in the fragment arguments. The
 * pull-to-refresh scroll view belongs to the host activity. Pulling down clears the list and
 * reloads page 1, and pulling up requests the next page. Each Volley reply is parsed in ToData and
 * appended to loadingList, the list the adapter was built over. A separate AsyncTask ends the
 * refresh animation after a fixed one-second delay, however long the request takes.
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
import com.example.administrator.community.Adapter.ConsultingAnswerAdapter;
import com.example.administrator.community.Bean.ConsultingAnswerInfo;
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
 * Description:问答
 * */

public class ConsultingAnswerFragment extends Fragment {

    /**
     * The inflated view is kept, so setup and the first load happen only once for each fragment
     * instance, even when onCreateView is called again.
     */
    private View view;
    private MyListView list_consulting_answer;
    private PullToRefreshScrollView consulting_information_scroll;
    private List<ConsultingAnswerInfo> consultingAnswerInfoList;
    /**
     * This list is only ever changed in place with clear and addAll. The adapter was built over
     * this list and is notified after each change.
     */
    private List<ConsultingAnswerInfo> loadingList = new ArrayList<>();
    private ConsultingAnswerAdapter consultingAnswerAdapter;
    private String url;
    /**
     * The page number starts at 1 and is sent to the server as pageindex.
     */
    private int page;

    public ConsultingAnswerFragment() {
        url = XlzxUtil.HTTP_MAIN_URL + "api/Advisory/GetConsultProblemList";
        page = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.consulting_answer_fragment, container, false);
            // The scroll view is looked up in the activity's layout, not this fragment's. The host
            // activity must contain it, or initScroll fails on a null reference.
            consulting_information_scroll = (PullToRefreshScrollView) getActivity().findViewById(R.id.consulting_information_scroll);
            list_consulting_answer = (MyListView) view.findViewById(R.id.list_consulting_answer);

            initScroll();
            getData();
        }

        return view;
    }

    private void initScroll() {

        consulting_information_scroll.setMode(PullToRefreshBase.Mode.BOTH);

        new Tools().inits(consulting_information_scroll);

        consultingAnswerAdapter = new ConsultingAnswerAdapter(getActivity(), loadingList);

        list_consulting_answer.setAdapter(consultingAnswerAdapter);

        consulting_information_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // The list is cleared at once, but the reload is asynchronous, so the notify below
                // shows an empty list until the reply arrives.
                loadingList.clear();
                page = 1;

                getData();
                new GetDataTask().execute();

                consultingAnswerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // There is no upper bound on the page number. An empty page leaves the list
                // unchanged because ToData skips empty arrays, but the counter still advances, so
                // after an empty page 3 the next pull asks for page 4.
                page = page + 1;
                getData();
                new GetDataTask().execute();

                consultingAnswerAdapter.notifyDataSetChanged();
            }
        });
    }

    public void getData() {

        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            WinToast.toast(getActivity(), R.string.network_error_info);

        } else {
            RequestQueue mQueue = VollyUtil.getQueue(getActivity());

            Bundle data = getArguments();
            // The fragment needs arguments containing "id". Without arguments, this line throws.
            final String id = data.getString("id");

            Log.e("========", "====Data(s)=" + id);

            // For example, with id 7 on page 2 the request ends in
            // "?id=7&pageindex=2&pagesize=10".
            StringRequest stringRequest = new StringRequest(url+"?id="+id+"&pageindex="+page+"&pagesize=10", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    ToData(s);
                    Log.e("========", "====Data(s)=" + s);
                }
            }, new Response.ErrorListener() {
                // Failures are ignored: the list stays as it is, and the refresh animation ends
                // only through GetDataTask.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            mQueue.add(stringRequest);
        }
    }

    private void ToData(String s) {

        try {
            JSONObject json = new JSONObject(s);
            // Every item must carry all ten keys. A missing key throws before addAll runs, so the
            // whole page is dropped.
            JSONArray jsonArray = json.getJSONArray("result");

            if (jsonArray.length() != 0) {
                consultingAnswerInfoList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    ConsultingAnswerInfo consultingAnswerInfo = new ConsultingAnswerInfo();

                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);

                    consultingAnswerInfo.setId(jsonObjectData.getString("id"));
                    consultingAnswerInfo.setFace(jsonObjectData.getString("face"));
                    consultingAnswerInfo.setNickName(jsonObjectData.getString("nickName"));
                    consultingAnswerInfo.setGradeName(jsonObjectData.getString("gradeName"));
                    consultingAnswerInfo.setTitle(jsonObjectData.getString("title"));
                    consultingAnswerInfo.setAnswerNumber(jsonObjectData.getString("answerNumber"));
                    consultingAnswerInfo.setAnswerContent(jsonObjectData.getString("answerContent"));
                    consultingAnswerInfo.setTypeName(jsonObjectData.getString("typeName"));
                    consultingAnswerInfo.setCreatedBy(jsonObjectData.getString("createdBy"));
                    consultingAnswerInfo.setCreatedDate(jsonObjectData.getString("createdDate"));

                    consultingAnswerInfoList.add(consultingAnswerInfo);
                }

                // Items are appended, so pages build up in request order until the next pull-down
                // clears the list.
                loadingList.addAll(consultingAnswerInfoList);

                consultingAnswerAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // The delay is fixed and not tied to the network reply. onPostExecute then ends
                // the refresh animation on the main thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(String[] result) {
            consulting_information_scroll.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
