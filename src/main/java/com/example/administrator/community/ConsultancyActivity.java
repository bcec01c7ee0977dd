/*
 * Shows a paged list of organizations loaded from the server by POST, filtered by an area
 * dropdown, with pull-down to reload and pull-up to load more. onCreate finds the views, binds the
 * adapter to loadingList, sets up the dropdown and then calls getData. getData posts cityId,
 * keyword and page, and ToData parses the reply's "result" array and appends it to loadingList,
 * which the adapter displays. To start over, callers set page to 1 and clear loadingList before
 * calling getData; to load more, they raise page first. A page-1 request shows the loading dialog
 * and cancels earlier requests carrying this activity's tag.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.ConsultancyAdapter;
import com.example.administrator.community.Bean.ConsultancyInfo;
import com.example.administrator.community.View.ExView.ExpandTabView;
import com.example.administrator.community.View.ExView.ViewArea;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.LoadingDialog;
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

public class ConsultancyActivity extends Activity implements View.OnClickListener {
    //声明控件
    private PullToRefreshListView consultancy_list;
    private ImageView consultancy_return;
    private LinearLayout consultancy_query;
    private ExpandTabView expandtab_consultancy;
    private ViewArea viewArea;
    //声明集合
    private ArrayList<View> mViewArray = new ArrayList<>();
    //声明适配器
    private ConsultancyAdapter consultancyAdapter;
    //声明对象
    private LoadingDialog dialog;
    /**
     * Holds only the most recently parsed page; ToData rebuilds it for each non-empty reply before
     * appending it to loadingList.
     */
    private List<ConsultancyInfo> consultancyInfoArrayList;
    //初始化链表
    private List<ConsultancyInfo> loadingList = new ArrayList<>();

    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Organization/QueryOrganization";
    /**
     * Sent as the cityId parameter; starts at "0" and is replaced by the id the area dropdown
     * reports.
     */
    private String cityId = "0";
    /**
     * Only assigned here, so every request sends this same keyword.
     */
    private String keyword = "";
    /**
     * One-based page index sent as pageindex; each page holds 10 rows.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultancy);
        //初始化对话框
        dialog = new LoadingDialog(this);

        //初始化控件和列表
        initView();
        // Must run after initView, which finds consultancy_list, and before getData, because
        // ToData notifies the adapter created here.
        initViewList();
        //设置下拉框
        initVaule();
        // Depends on viewArea, which initView creates.
        initListener();

        //获取数据
        getData();

    }
    /**
     * 设置下拉框
     */
    private void initVaule() {
        // viewArea is the only tab, so getPositon finds it at index 0.
        mViewArray.add(viewArea);
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add("区域");
        expandtab_consultancy.setValue(mTextArray, mViewArray);
        expandtab_consultancy.setTitle(viewArea.getShowText(),1);
    }
    /**
     * 下拉框监听
     */
    private void initListener() {
        viewArea.setOnSelectListener(new ViewArea.OnSelectListener() {
            @Override
            public void getValue(String showText,String cid) {
                // Closes the dropdown and puts the chosen text in the tab title.
                onRefresh(viewArea, showText);
                loadingList.clear();
                cityId = cid;
                // Resetting to page 1 makes getData show the dialog and cancel any in-flight
                // request, so an old page for the previous area cannot be appended after the
                // clear.
                page = 1;
                getData();
                //更新适配器
                consultancyAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 初始化控件
     */
    private void initView() {
        consultancy_list=(PullToRefreshListView)findViewById(R.id.consultancy_list);
        consultancy_return=(ImageView)findViewById(R.id.consultancy_return);
        consultancy_return.setOnClickListener(this);
        consultancy_query = (LinearLayout)findViewById(R.id.consultancy_query);
        consultancy_query.setOnClickListener(this);
        expandtab_consultancy=(ExpandTabView)findViewById(R.id.expandtab_consultancy);
        // The dropdown content is built in code rather than found in the layout.
        viewArea = new ViewArea(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.consultancy_return:
                finish();
                break;
            case R.id.consultancy_query:
                startActivity(new Intent(this, QueryConsultingActivity.class).putExtra("points",3));
                break;
            default:
                break;
        }

    }
    /**
     * 设置listview设置和监听上下拖动
     */
    private void initViewList() {
        //设置上下拉关键
        consultancy_list.setMode(PullToRefreshBase.Mode.BOTH);
        //实例化ListView控件(固定语句)
        new Tools().init(consultancy_list);
        //初始化适配器
        consultancyAdapter = new ConsultancyAdapter(this,loadingList);
        consultancy_list.setAdapter(consultancyAdapter);

        //上下拉监听器
        consultancy_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 on an empty list; the notify below empties the
                // screen at once, and new rows arrive later through ToData.
                loadingList.clear();
                //进行下拉请求
                page=1;
                getData();
                //结束下拉刷新
                new FinishRefresh().execute();
                //更新适配器
                consultancyAdapter.notifyDataSetChanged();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //进行上拉加载
                if (ActivityUtil.isNetWorkAvailable(ConsultancyActivity.this)) {
                    // The page only advances when the network is up; otherwise getData just shows
                    // a toast, and the next pull asks for the same page.
                    page++;
                }
                getData();
                //结束上拉刷新
                new FinishRefresh().execute();
                //更新适配器
                consultancyAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 查询机构
     */
    public void getData() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(ConsultancyActivity.this, R.string.network_error_info);
        } else {
            //向服务器发送post请求，
            //如果是第一页就显示对话框
            if(page == 1 && dialog != null){
                //显示对话框
                dialog.show();
            }
            //声明Volley对象
            RequestQueue mQueue = VollyUtil.getQueue(this);
            // Captures the page this request was sent for, so the error handler can tell whether
            // page has moved on since then.
            final int requestPage = page;
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.d("======", "response -> " + s);
                            ToData(s);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Close the loading dialog, tell the user, and step back the page.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            WinToast.toast(ConsultancyActivity.this, R.string.network_error_info);
                            // Example: pull-up raises page from 2 to 3 and the request fails; page
                            // still equals 3, so it drops back to 2 and the next pull-up retries
                            // page 3. If a reload has since set page to 1, it is left alone.
                            if (page == requestPage && page > 1) {
                                page--;
                            }
                            Log.e("====", volleyError.getMessage(), volleyError);
                        }
                    })
            {
                //重载getParams方法，发送请求时会调用此方法
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    //键值对
                    params.put("cityId",cityId + "");
                    params.put("keyword",keyword);
                    params.put("pageindex",page + "");
                    // Fixed page size of 10 rows.
                    params.put("pagesize","10");
                    return params;
                }
            };
            // The tag lets cancelAll here and in onDestroy find this activity's requests.
            stringRequest.setTag(ConsultancyActivity.this);
            if (page == 1) {
                // Dropping requests still pending before a fresh first page keeps their late
                // results out of the newly cleared list.
                mQueue.cancelAll(ConsultancyActivity.this);
            }
            mQueue.add(stringRequest);
        }
    }
    /**
     * 处理Data
     * @param s
     */
    private void ToData(String s) {
        //定义json对象
        try {
            JSONObject jsonObject = new JSONObject(s);
            //获取result数组内容
            JSONArray jsonArrayData = jsonObject.getJSONArray("result");
            //关闭对话框
            dialog.dismiss();
            //循环
            if (jsonArrayData.length() != 0){
                // An empty result array changes nothing, so pulling up past the last page adds no
                // rows.
                consultancyInfoArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    //初始化实体类
                    ConsultancyInfo consultancyInfo = new ConsultancyInfo();
                    //获取数组元素
                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                    // getString throws if any field is missing. The catch below then skips the
                    // whole page, because addAll only runs after the loop completes.
                    consultancyInfo.setId(jsonObjectData.getString("id"));
                    consultancyInfo.setName(jsonObjectData.getString("name"));
                    consultancyInfo.setCityId(jsonObjectData.getString("cityId"));
                    consultancyInfo.setAreaName(jsonObjectData.getString("areaName"));
                    consultancyInfo.setAddress(jsonObjectData.getString("address"));
                    consultancyInfo.setSummary(jsonObjectData.getString("summary"));
                    consultancyInfo.setLogo(jsonObjectData.getString("logo"));
                    consultancyInfo.setPicture(jsonObjectData.getString("picture"));
                    consultancyInfo.setNumber(jsonObjectData.getString("number"));
                    consultancyInfoArrayList.add(consultancyInfo);
                }
                //追加到集合中
                loadingList.addAll(consultancyInfoArrayList);
                //更新适配器
                consultancyAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 下拉框选中后执行该函数
     * @param v
     * @param result
     */
    private void onRefresh(View v, String result) {
        // Closes the open dropdown before the title is updated.
        expandtab_consultancy.onPressBack();
        int position = getPositon(v);
        // A negative position means the view is not one of the tabs; the title is only rewritten
        // when the text actually differs.
        if (position >= 0 && !expandtab_consultancy.getTitle(position).equals(result)) {
            expandtab_consultancy.setTitle(result, position);
        }
    }

    /**
     * Matches by reference, not equals, and returns the tab index, or -1 if the view is not in
     * mViewArray.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 监听Back键按下事件:
     * 下拉框未处理时关闭页面
     */
    @Override
    public void onBackPressed() {
        if (!expandtab_consultancy.onPressBack()) {
            finish();
        }
    }

    /**
     * 结束刷新
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Waits one second in the background and then ends the refresh animation, whether
                // or not the data has arrived by then.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // 调用onRefreshComplete()方法来告知更新已经完成，重置header和footer的状态。(必须的方法)
            consultancy_list.onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog and cancelling this activity's tagged requests keeps late
        // responses from touching a destroyed screen.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        VollyUtil.getQueue(this).cancelAll(this);
    }
}
