/*
 * Searches a server for one of five kinds of records, picked by the integer "points" intent extra,
 * and shows them in a pull-to-refresh list with paging. The search button, the two pull gestures
 * and the category filter all work the same way. Each sets the shared fields page, keyword,
 * parentCategoryId and isFree, clears the mode's backing list when it starts over, and calls that
 * mode's fetch method. Modes 2, 3 and 4 post a Volley StringRequest on mQueue and parse the reply
 * in PmData, JgData or ZlData. Modes 0 and 1 go through RequestNormalMore and are parsed in
 * ConsultantHandler. Every parser appends to the list its adapter was built on, so pages pile up
 * until a reset clears that list.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.AllSeniorAdapter;
import com.example.administrator.community.Adapter.ConsultancyAdapter;
import com.example.administrator.community.Adapter.ConsultingTheAuctionAdapter;
import com.example.administrator.community.Adapter.ExpertsColumnAdapter;
import com.example.administrator.community.Adapter.FreeConsultationAdapter;
import com.example.administrator.community.Bean.ConsultancyInfo;
import com.example.administrator.community.Bean.ConsultingTheAuctionInfo;
import com.example.administrator.community.Bean.ExpertsColumnInfo;
import com.example.administrator.community.Bean.FreeConsultationInfo;
import com.example.administrator.community.Bean.SeniorInfo;
import com.example.administrator.community.Bean.ViewAllInfo;
import com.example.administrator.community.Utils.Utils;
import com.example.administrator.community.View.ExView.ExpandTabView;
import com.example.administrator.community.View.ExView.ViewLeft;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询问诊
 */
public class QueryConsultingActivity extends Activity {
    private ImageView query_consulting_return;
    private EditText query_consulting_et;
    /**
     * query_consulting_tstv and query_consulting_ll are always switched as a pair: when one is
     * made VISIBLE the other is made GONE.
     */
    private TextView query_consulting_qbt, query_consulting_tstv;
    private LinearLayout query_consulting_ll;
    private ExpandTabView query_consulting_etv;
    private PullToRefreshListView query_consulting_content;
    /**
     * Shared queue from VollyUtil used by getGjData, getZlData, getJgData and getPmData; QgjData
     * sends through RequestNormalMore instead.
     */
    private RequestQueue mQueue;
    /**
     * Shown only for a first page, by QgjData, getJgData and getZlData. The Volley parsers and the
     * error listeners of getZlData and getJgData dismiss it.
     */
    private LoadingDialog dialog;
    /**
     * The single drop-down page of the filter tab. It is built in initView over typeNames and
     * typeIds while both are still empty; gjData fills them later.
     */
    private ViewLeft viewLeft;
    /**
     * Full URL for the category list. qgjUrl below is only a path, passed as it stands to
     * RequestNormalMore.postResult.
     */
    private String gjUrl = XlzxUtil.HTTP_MAIN_URL + "api/Advisory/GetCategoryList";
    private String qgjUrl = "api/Advisory/GetQueryConsultsTwo";
    /**
     * Only the LoadingList of each pair is created here. It is the adapter's backing list and
     * keeps every appended page. Its InfoList partner is made anew by the parser for a single
     * reply and then appended. The same pairing holds for the free-consultation, auction,
     * organization and column lists below.
     */
    private List<SeniorInfo> seniorInfoList, seniorLoadingList = new ArrayList<SeniorInfo>();
    private AllSeniorAdapter allSeniorAdapter;
    /**
     * Mode from the "points" intent extra, 0 when the extra is absent. Modes 0 and 1 fetch with
     * QgjData, 2 with getPmData, 3 with getJgData and 4 with getZlData. Any other value builds no
     * adapter, and every switch on points then does nothing.
     */
    private int points;
    private List<FreeConsultationInfo> freeConsultationInfoList, freeConsultationLoadingList = new ArrayList<FreeConsultationInfo>();
    private FreeConsultationAdapter freeConsultationAdapter;
    private List<ConsultingTheAuctionInfo> consultingTheAuctionInfoList, consultingTheAuctionLoadingList = new ArrayList<ConsultingTheAuctionInfo>();
    private ConsultingTheAuctionAdapter consultingTheAuctionAdapter;
    private String pmUrl = XlzxUtil.HTTP_MAIN_URL + "api/Auction/QueryAuctionlistTwo";
    private String jgUrl = XlzxUtil.HTTP_MAIN_URL + "api/Organization/QueryOrganization";
    private List<ConsultancyInfo> consultancyInfoList, consultancyLoadingList = new ArrayList<ConsultancyInfo>();
    private ConsultancyAdapter consultancyAdapter;
    private String zlUrl = XlzxUtil.HTTP_MAIN_URL + "api/Users/GetExpertList";
    private List<ExpertsColumnInfo> expertsColumnInfoList, expertsColumnLoadingList = new ArrayList<ExpertsColumnInfo>();
    private ExpertsColumnAdapter expertsColumnAdapter;
    /**
     * Pages of the filter tab view. After initVaule it holds only viewLeft, so getPositon finds
     * that view at index 0.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Parallel lists filled by gjData: typeIds.get(i) is the id of the category named
     * typeNames.get(i). The filter listener maps a chosen name back to its id through this
     * pairing.
     */
    private List<String> typeIds = new ArrayList<String>();
    private List<String> typeNames = new ArrayList<String>();
    /**
     * Sent only by QgjData. The search button and the filter set it to false for mode 0 and true
     * for mode 1. The pull gestures leave it as it is, so until one of those runs it stays at its
     * starting value, false.
     */
    private boolean isFree = false;
    /**
     * page starts at 1 and a pull-down, the search button or the category filter sets it back to 1.
     * Pull-up adds one to it when the network is available. pageSize is sent only by QgjData; the
     * other requests send a literal 10.
     */
    private int page = 1, pageSize = 10;
    /**
     * Query values shared by the fetches, where "" means no filter. keyword keeps the last
     * searched text across later refreshes, and parentCategoryId keeps the last category pick.
     * getJgData does not send parentCategoryId.
     */
    private String parentCategoryId = "", keyword = "";

    /**
     * points must be read before initView, which uses it to hide the filter tab in mode 3.
     * initView must run before initList, which uses the list view initView looks up. getGjData
     * loads only the category names, so the list stays empty until a search, a pull or a filter
     * pick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_consulting);
        mQueue = VollyUtil.getQueue(this);
        dialog = new LoadingDialog(this);
        points = getIntent().getIntExtra("points", 0);
        initView();
        initList();
        getGjData();
        initVaule();
    }

    //====================================数据加载控件===================
    private void initList() {
        // BOTH enables pull-down and pull-up, which reach the two callbacks of the listener set
        // below.
        query_consulting_content.setMode(PullToRefreshBase.Mode.BOTH);//刷新模式设置
        Tools tools = new Tools();
        tools.init(query_consulting_content);
        // Only the adapter for the current mode is built, over its LoadingList; the other four
        // stay null. Every later switch on points must therefore touch only the matching adapter.
        switch (points) {
            case 0:
                //查询全部名医
                allSeniorAdapter = new AllSeniorAdapter(this, seniorLoadingList);
                query_consulting_content.setAdapter(allSeniorAdapter);
                break;
            case 1:
                //公益义诊
                freeConsultationAdapter = new FreeConsultationAdapter(this, freeConsultationLoadingList);
                query_consulting_content.setAdapter(freeConsultationAdapter);
                break;
            case 2:
                //专题拍卖
                consultingTheAuctionAdapter = new ConsultingTheAuctionAdapter(consultingTheAuctionLoadingList, this);
                query_consulting_content.setAdapter(consultingTheAuctionAdapter);
                break;
            case 3:
                //机构列表
                consultancyAdapter = new ConsultancyAdapter(this, consultancyLoadingList);
                query_consulting_content.setAdapter(consultancyAdapter);
                break;
            case 4:
                //专栏文章
                expertsColumnAdapter = new ExpertsColumnAdapter(this, expertsColumnLoadingList);
                query_consulting_content.setAdapter(expertsColumnAdapter);
                break;
        }
        // Each callback starts the request, then FinishRefresh, then notifies the adapter at once.
        // FinishRefresh ends the refresh indicator about a second later, whether or not the reply
        // has arrived. The parsers notify again when they append data.
        query_consulting_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 1 and clears the backing list first, so the notify
                // below shows an empty list until the first page comes back.
                page = 1;
                switch (points) {
                    case 0:
                        //查询全部名医
                        seniorLoadingList.clear();
                        QgjData();
                        new FinishRefresh().execute();
                        allSeniorAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        //免费图文咨询
                        freeConsultationLoadingList.clear();
                        QgjData();
                        new FinishRefresh().execute();
                        freeConsultationAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        //问医拍卖
                        consultingTheAuctionLoadingList.clear();
                        getPmData();
                        new FinishRefresh().execute();
                        consultingTheAuctionAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        //机构列表
                        consultancyLoadingList.clear();
                        getJgData();
                        new FinishRefresh().execute();
                        consultancyAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        //专栏文章
                        expertsColumnLoadingList.clear();
                        getZlData();
                        new FinishRefresh().execute();
                        expertsColumnAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page advances only when the network is available. When offline, QgjData,
                // getJgData and getZlData just show a toast, getPmData sends the unchanged page,
                // and the next pull-up asks for the same page. With network, after page 2 of mode
                // 0 a pull-up sets page to 3, and QgjData asks for index 3 with a page size of 10.
                if (ActivityUtil.isNetWorkAvailable(QueryConsultingActivity.this)) {
                    page++;
                }
                switch (points) {
                    case 0:
                        //查询全部名医
                        QgjData();
                        new FinishRefresh().execute();
                        allSeniorAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        //免费图文咨询
                        QgjData();
                        new FinishRefresh().execute();
                        freeConsultationAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        //问医拍卖
                        getPmData();
                        new FinishRefresh().execute();
                        consultingTheAuctionAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        //机构列表
                        getJgData();
                        new FinishRefresh().execute();
                        consultancyAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        //专栏文章
                        getZlData();
                        new FinishRefresh().execute();
                        expertsColumnAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    //=================================初始值===================
    private void initVaule() {
        // The tab view gets one title, "全部", over mViewArray, which holds only viewLeft. Index 1
        // is then titled with viewLeft's own show text.
        mViewArray.add(viewLeft);
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add("全部");
        query_consulting_etv.setValue(mTextArray, mViewArray);
        query_consulting_etv.setTitle(mTextArray.get(0), 0);
        query_consulting_etv.setTitle(viewLeft.getShowText(), 1);
        // On a category pick, onRefresh first closes the drop-down and retitles the tab. Then page
        // is reset, the list is cleared, parentCategoryId is set from the picked name and the
        // mode's fetch runs. showText must be present in typeNames: otherwise indexOf returns -1
        // and typeIds.get(-1) throws IndexOutOfBoundsException. Example: typeNames ["A","B"] and
        // typeIds ["7","9"] turn a pick of "B" into index 1 and parentCategoryId "9". Mode 3 has
        // no case because its tab is hidden. No FinishRefresh is started, since no pull indicator
        // is running.
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                onRefresh(viewLeft, showText);
                page = 1;
                switch (points) {
                    case 0:
                        //查询全部名医
                        seniorLoadingList.clear();
                        isFree = false;
                        parentCategoryId = typeIds.get(typeNames.indexOf(showText));
                        QgjData();
                        allSeniorAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        //免费图文咨询
                        freeConsultationLoadingList.clear();
                        isFree = true;
                        parentCategoryId = typeIds.get(typeNames.indexOf(showText));
                        QgjData();
                        freeConsultationAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        //问医拍卖
                        consultingTheAuctionLoadingList.clear();
                        parentCategoryId = typeIds.get(typeNames.indexOf(showText));
                        getPmData();
                        consultingTheAuctionAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        //专栏文章
                        expertsColumnLoadingList.clear();
                        parentCategoryId = typeIds.get(typeNames.indexOf(showText));
                        getZlData();
                        expertsColumnAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    //===============================控件==================
    private void initView() {
        //返回
        query_consulting_return = (ImageView) findViewById(R.id.query_consulting_return);
        //加载数据
        query_consulting_ll = (LinearLayout) findViewById(R.id.query_consulting_ll);
        //刷新初始值布局
        query_consulting_etv = (ExpandTabView) findViewById(R.id.query_consulting_etv);
        //输入框
        query_consulting_et = (EditText) findViewById(R.id.query_consulting_et);
        //查询
        query_consulting_qbt = (TextView) findViewById(R.id.query_consulting_qbt);
        // Empty-state view, shown by the search button before the request and hidden again only
        // when a reply brings records.
        query_consulting_tstv = (TextView) findViewById(R.id.query_consulting_tstv);
        query_consulting_content = (PullToRefreshListView) findViewById(R.id.query_consulting_content);
        // Mode 3 (organizations) has no category filter, which matches getJgData sending no
        // parentCategoryId.
        if (points == 3) {
            query_consulting_etv.setVisibility(View.GONE);
        } else {
            query_consulting_etv.setVisibility(View.VISIBLE);
        }
        // ViewLeft receives the typeNames and typeIds list objects while they are still empty.
        // gjData later adds to those same objects rather than building new lists.
        viewLeft = new ViewLeft(this, typeNames, typeIds);
        implementedToMonitor();
    }

    //===========================控件监听==================
    private void implementedToMonitor() {
        // A search starts over at page 1 and shows the empty-state view before fetching. The
        // parsers switch it back only when a reply has records, so a search with no results leaves
        // it shown. Clearing and notifying before the request empties the screen at once. Blank
        // input, by Utils.isEmpty, becomes "" so no keyword filter applies; any other text is sent
        // as typed. keyword then stays set for later pull refreshes of the same mode.
        query_consulting_qbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                query_consulting_tstv.setVisibility(View.VISIBLE);
                query_consulting_ll.setVisibility(View.GONE);
                switch (points) {
                    case 0:
                        //查询全部名医
                        seniorLoadingList.clear();
                        allSeniorAdapter.notifyDataSetChanged();
                        isFree = false;
                        if (Utils.isEmpty(query_consulting_et.getText().toString())) {
                            keyword = "";
                            QgjData();
                        } else {
                            keyword = query_consulting_et.getText().toString();
                            QgjData();
                        }
                        break;
                    case 1:
                        //免费图文咨询
                        freeConsultationLoadingList.clear();
                        freeConsultationAdapter.notifyDataSetChanged();
                        isFree = true;
                        if (Utils.isEmpty(query_consulting_et.getText().toString())) {
                            keyword = "";
                            QgjData();
                        } else {
                            keyword = query_consulting_et.getText().toString();
                            QgjData();
                        }
                        break;
                    case 2:
                        //问医拍卖
                        consultingTheAuctionLoadingList.clear();
                        consultingTheAuctionAdapter.notifyDataSetChanged();
                        if (Utils.isEmpty(query_consulting_et.getText().toString())) {
                            keyword = "";
                            getPmData();
                        } else {
                            keyword = query_consulting_et.getText().toString();
                            getPmData();
                        }
                        break;
                    case 3:
                        //机构列表
                        consultancyLoadingList.clear();
                        consultancyAdapter.notifyDataSetChanged();
                        if (Utils.isEmpty(query_consulting_et.getText().toString())) {
                            keyword = "";
                            getJgData();
                        } else {
                            keyword = query_consulting_et.getText().toString();
                            getJgData();
                        }
                        break;
                    case 4:
                        //专栏文章
                        expertsColumnLoadingList.clear();
                        expertsColumnAdapter.notifyDataSetChanged();
                        if (Utils.isEmpty(query_consulting_et.getText().toString())) {
                            keyword = "";
                            getZlData();
                        } else {
                            keyword = query_consulting_et.getText().toString();
                            getZlData();
                        }
                        break;
                }
            }
        });
        // The back icon finishes at once, without first letting the tab view handle the press as
        // onBackPressed does.
        query_consulting_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //==============================专栏文章数据====================
    public void getZlData() {
        // Offline: only a toast is shown and no request is made, so the list and page are
        // unchanged.
        if (!ActivityUtil.isNetWorkAvailable(QueryConsultingActivity.this)) {
            WinToast.toast(QueryConsultingActivity.this, R.string.network_error_info);
        } else {
            // Only a first page shows the dialog; later pages from pull-up rely on the pull
            // indicator. page is 1 after a search, a pull-down or a filter pick.
            if (page == 1 && dialog != null) {
                dialog.show();
            }
            // The form is POSTed with the map from getParams. Volley calls getParams when the
            // request is sent, so it reads keyword, page and parentCategoryId as they are at send
            // time, not when getZlData was called.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, zlUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // On a network error a log entry is written, the dialog is dismissed and a
                    // toast is shown. The list and the empty-state views are left as they were.
                    Log.d("========", "response -> " + s);
                    ZlData(s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("====", volleyError.getMessage(), volleyError);
                    dialog.dismiss();
                    WinToast.toast(QueryConsultingActivity.this, R.string.network_error_info);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("parentCategoryId", parentCategoryId);
                    map.put("keyword", keyword);
                    map.put("pageindex", page + "");
                    // A literal 10 is sent here, not the pageSize field.
                    map.put("pagesize", 10 + "");
                    return map;
                }
            };
            mQueue.add(stringRequest);
        }
    }

    /**
     * The reply must be a JSON object with a "result" array. If the body is not JSON or has no
     * "result", the JSONException is caught and printed and the dialog is left showing. Every
     * record needs all nine keys, because getString throws on a missing one. That drops the whole
     * reply, since the append comes after the loop. An empty array changes nothing, so the list
     * and the empty-state view keep their earlier state.
     */
    private void ZlData(String s) {
        try {
            JSONObject jsonObjectResult = new JSONObject(s);
            JSONArray jsonArray = jsonObjectResult.getJSONArray("result");
            dialog.dismiss();
            if (jsonArray.length() != 0) {
                expertsColumnInfoList = new ArrayList<ExpertsColumnInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ExpertsColumnInfo expertsColumnInfo = new ExpertsColumnInfo();
                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                    expertsColumnInfo.setId(jsonObjectData.getString("id"));
                    expertsColumnInfo.setFace(jsonObjectData.getString("face"));
                    expertsColumnInfo.setExpertFace(jsonObjectData.getString("expertFace"));
                    expertsColumnInfo.setNickName(jsonObjectData.getString("nickName"));
                    expertsColumnInfo.setGradeName(jsonObjectData.getString("gradeName"));
                    expertsColumnInfo.setSex(jsonObjectData.getString("sex"));
                    expertsColumnInfo.setAreaName(jsonObjectData.getString("areaName"));
                    expertsColumnInfo.setSummary(jsonObjectData.getString("summary"));
                    expertsColumnInfo.setSignature(jsonObjectData.getString("signature"));
                    expertsColumnInfoList.add(expertsColumnInfo);
                }
                // The reply is appended, not swapped in, so with pull-up the rows accumulate; two
                // replies of 10 give 20 rows until a reset clears the list.
                expertsColumnLoadingList.addAll(expertsColumnInfoList);
                expertsColumnAdapter.notifyDataSetChanged();
                if (expertsColumnLoadingList.size() == 0) {
                    query_consulting_tstv.setVisibility(View.VISIBLE);
                    query_consulting_ll.setVisibility(View.GONE);
                } else {
                    query_consulting_tstv.setVisibility(View.GONE);
                    query_consulting_ll.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //==============================顶部分类数据====================
    public void getGjData() {
        // The two-listener StringRequest constructor sends a GET. Failures are ignored, so typeIds
        // and typeNames stay empty and no category can be resolved. It is called only from
        // onCreate.
        StringRequest stringRequest = new StringRequest(gjUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                gjData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        mQueue.add(stringRequest);
    }

    /**
     * Only entries whose parentId is "0" are kept, and each is added to both lists at the same
     * index in reply order. For example, entries (5, "0", X), (6, "5", Y) and (7, "0", Z) give
     * typeIds [5, 7] and typeNames [X, Z]. All entries are parsed before any are copied, so a
     * missing key throws first and neither list is changed.
     */
    private void gjData(String s) {
        try {
            JSONObject jsonObjectResult = new JSONObject(s);
            JSONArray jsonArray = jsonObjectResult.getJSONArray("result");
            if (jsonArray.length() != 0) {
                List<ViewAllInfo> allInfoList = new ArrayList<ViewAllInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ViewAllInfo resultInfo = new ViewAllInfo();
                    resultInfo.setId(jsonObject1.getString("id"));
                    resultInfo.setParentld(jsonObject1.getString("parentId"));
                    resultInfo.setName(jsonObject1.getString("name"));
                    allInfoList.add(resultInfo);
                }
                for (int x = 0; x < allInfoList.size(); x++) {
                    if (allInfoList.get(x).getParentld().equals("0")) {
                        typeIds.add(allInfoList.get(x).getId());
                        typeNames.add(allInfoList.get(x).getName());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //================================查询全部名医====================
    public void QgjData() {
        // Same offline toast and first-page dialog rule as getZlData.
        if (!ActivityUtil.isNetWorkAvailable(QueryConsultingActivity.this)) {
            WinToast.toast(QueryConsultingActivity.this, R.string.network_error_info);
        } else {
            if (page == 1 && dialog != null) {
                dialog.show();
            }
            // Hashtable throws NullPointerException on a null value, so each value put here must
            // be non-null. keyword and parentCategoryId start as "", and are later set from
            // getText().toString() or from typeIds entries. isFree is sent as "true" or "false".
            Map<String, String> map = new Hashtable<String, String>();
            map.put("isFree", isFree + "");
            map.put("pageindex", page + "");
            map.put("pagesize", pageSize + "");
            map.put("parentCategoryId", parentCategoryId);
            map.put("keyword", keyword);
            // RequestNormalMore is constructed with ConsultantHandler, then postResult is called
            // statically with the path, the dialog, the parameters and 1. That 1 equals the only
            // what value ConsultantHandler handles.
            new RequestNormalMore(ConsultantHandler);
            RequestNormalMore.postResult(qgjUrl, QueryConsultingActivity.this, dialog, map, 1);
        }
    }

    //===========================机构列表============================
    public void getJgData() {
        // Organization search (mode 3). It sends only keyword and the paging values, with the same
        // offline and first-page rules as getZlData.
        if (!ActivityUtil.isNetWorkAvailable(QueryConsultingActivity.this)) {
            WinToast.toast(QueryConsultingActivity.this, R.string.network_error_info);
        } else {
            if (page == 1 && dialog != null) {
                dialog.show();
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, jgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("======", "response -> " + s);
                    JgData(s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("====", volleyError.getMessage(), volleyError);
                    dialog.dismiss();
                    WinToast.toast(QueryConsultingActivity.this, R.string.network_error_info);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("keyword", keyword);
                    map.put("pageindex", page + "");
                    map.put("pagesize", 10 + "");
                    return map;
                }
            };
            mQueue.add(stringRequest);
        }
    }

    /**
     * Same parsing rules as ZlData, applied to organization records with nine required keys and
     * appended to consultancyLoadingList.
     */
    private void JgData(String s) {
        try {
            JSONObject jsonObjectResult = new JSONObject(s);
            JSONArray jsonArray = jsonObjectResult.getJSONArray("result");
            dialog.dismiss();
            if (jsonArray.length() != 0) {
                consultancyInfoList = new ArrayList<ConsultancyInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ConsultancyInfo consultancyInfo = new ConsultancyInfo();
                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                    consultancyInfo.setId(jsonObjectData.getString("id"));
                    consultancyInfo.setName(jsonObjectData.getString("name"));
                    consultancyInfo.setCityId(jsonObjectData.getString("cityId"));
                    consultancyInfo.setAreaName(jsonObjectData.getString("areaName"));
                    consultancyInfo.setAddress(jsonObjectData.getString("address"));
                    consultancyInfo.setSummary(jsonObjectData.getString("summary"));
                    consultancyInfo.setLogo(jsonObjectData.getString("logo"));
                    consultancyInfo.setPicture(jsonObjectData.getString("picture"));
                    consultancyInfo.setNumber(jsonObjectData.getString("number"));
                    consultancyInfoList.add(consultancyInfo);
                }
                consultancyLoadingList.addAll(consultancyInfoList);
                consultancyAdapter.notifyDataSetChanged();
                if (consultancyLoadingList.size() == 0) {
                    query_consulting_tstv.setVisibility(View.VISIBLE);
                    query_consulting_ll.setVisibility(View.GONE);
                } else {
                    query_consulting_tstv.setVisibility(View.GONE);
                    query_consulting_ll.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //========================问医拍卖=============================
    public void getPmData() {
        // Unlike getJgData and getZlData, there is no network check and no dialog.show here. The
        // error listener only logs, with no dismiss or toast, so a failed request leaves the list
        // as it was.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, pmUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("======", "response -> " + s);
                PmData(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("====", volleyError.getMessage(), volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("parentCategoryId", parentCategoryId);
                map.put("keyword", keyword);
                map.put("pageindex", page + "");
                map.put("pagesize", 10 + "");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Same parsing rules as ZlData for auction records, with fifteen required keys. It dismisses
     * the dialog even though getPmData itself never shows it.
     */
    private void PmData(String s) {
        try {
            JSONObject jsonObjectResult = new JSONObject(s);
            JSONArray jsonArray = jsonObjectResult.getJSONArray("result");
            dialog.dismiss();
            if (jsonArray.length() != 0) {
                consultingTheAuctionInfoList = new ArrayList<ConsultingTheAuctionInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ConsultingTheAuctionInfo consultingTheAuctionInfo = new ConsultingTheAuctionInfo();
                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                    consultingTheAuctionInfo.setOrderId(jsonObjectData.getString("orderId"));
                    consultingTheAuctionInfo.setId(jsonObjectData.getString("id"));
                    consultingTheAuctionInfo.setUserId(jsonObjectData.getString("userId"));
                    consultingTheAuctionInfo.setFace(jsonObjectData.getString("face"));
                    consultingTheAuctionInfo.setNickName(jsonObjectData.getString("nickName"));
                    consultingTheAuctionInfo.setSex(jsonObjectData.getString("sex"));
                    consultingTheAuctionInfo.setGradeName(jsonObjectData.getString("gradeName"));
                    consultingTheAuctionInfo.setAreaName(jsonObjectData.getString("areaName"));
                    consultingTheAuctionInfo.setAuctionBeginTime(jsonObjectData.getString("auctionBeginTime"));
                    consultingTheAuctionInfo.setAuctionEndTime(jsonObjectData.getString("auctionEndTime"));
                    consultingTheAuctionInfo.setBeginTime(jsonObjectData.getString("beginTime"));
                    consultingTheAuctionInfo.setEndTime(jsonObjectData.getString("endTime"));
                    consultingTheAuctionInfo.setBidPrice(jsonObjectData.getString("bidPrice"));
                    consultingTheAuctionInfo.setCommentNum(jsonObjectData.getString("commentNum"));
                    consultingTheAuctionInfo.setAuctionNumber(jsonObjectData.getString("auctionNumber"));
                    consultingTheAuctionInfoList.add(consultingTheAuctionInfo);
                }
                consultingTheAuctionLoadingList.addAll(consultingTheAuctionInfoList);
                consultingTheAuctionAdapter.notifyDataSetChanged();
                if (consultingTheAuctionLoadingList.size() == 0) {
                    query_consulting_tstv.setVisibility(View.VISIBLE);
                    query_consulting_ll.setVisibility(View.GONE);
                } else {
                    query_consulting_tstv.setVisibility(View.GONE);
                    query_consulting_ll.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //====================分类筛选===================
    private void onRefresh(View view, String showText) {
        // Runs after a filter pick. It calls onPressBack on the tab view, then sets the chosen
        // name as the title of viewLeft's tab, but only when it differs from the current title. A
        // view missing from mViewArray gives position -1, and then no title is set.
        query_consulting_etv.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !query_consulting_etv.getTitle(position).equals(showText)) {
            query_consulting_etv.setTitle(showText, position);
        }
    }

    /**
     * Matches by reference (==), so only the same view object counts; returns -1 when it is not in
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
     * The tab view gets the press first. The activity finishes only when onPressBack returns
     * false; super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        if (!query_consulting_etv.onPressBack()) {
            finish();
        }
    }

    //==============================处理查询结果================
    private Handler ConsultantHandler = new Handler() {
        // Made with the no-argument Handler constructor while the activity is being built, so
        // messages are handled on that thread's looper, the main one, where touching views is
        // allowed. Only what == 1 is handled, and within it only modes 0 and 1 parse the reply.
        // This handler never dismisses the dialog itself.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;// 结果
                    Log.e("========", "=====result-" + result);
                    try {
                        JSONObject jsonObjectData = new JSONObject(result);
                        JSONArray jsonArray = jsonObjectData.getJSONArray("result");
                        // An empty "result" array changes nothing, so the list and the empty-state
                        // view stay as they were. Otherwise each record must have all fifteen
                        // keys, or the JSONException drops the whole reply.
                        if (jsonArray.length() != 0) {
                            switch (points) {
                                case 0:
                                    //查询全部名医
                                    seniorInfoList = new ArrayList<SeniorInfo>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        SeniorInfo seniorInfo = new SeniorInfo();

                                        seniorInfo.setIsFree(jsonObject1.getString("isFree"));
                                        seniorInfo.setId(jsonObject1.getString("id"));
                                        seniorInfo.setFace(jsonObject1.getString("face"));
                                        seniorInfo.setNickName(jsonObject1.getString("nickName"));
                                        seniorInfo.setSex(jsonObject1.getString("sex"));
                                        seniorInfo.setAge(jsonObject1.getString("age"));
                                        seniorInfo.setBlood(jsonObject1.getString("blood"));
                                        seniorInfo.setConstellation(jsonObject1.getString("constellation"));
                                        seniorInfo.setUsertype(jsonObject1.getString("usertype"));
                                        seniorInfo.setGradeName(jsonObject1.getString("gradeName"));
                                        seniorInfo.setStatus(jsonObject1.getString("status"));
                                        seniorInfo.setCityId(jsonObject1.getString("cityId"));
                                        seniorInfo.setCityName(jsonObject1.getString("cityName"));
                                        seniorInfo.setGraphicPrice(jsonObject1.getString("graphicPrice"));
                                        seniorInfo.setCommentNum(jsonObject1.getString("commentNum"));
                                        seniorInfoList.add(seniorInfo);
                                    }
                                    // As in ZlData, the reply is appended to the backing list, so
                                    // pull-up pages accumulate until a reset clears it.
                                    seniorLoadingList.addAll(seniorInfoList);
                                    allSeniorAdapter.notifyDataSetChanged();
                                    if (seniorLoadingList.size() == 0) {
                                        query_consulting_tstv.setVisibility(View.VISIBLE);
                                        query_consulting_ll.setVisibility(View.GONE);
                                    } else {
                                        query_consulting_tstv.setVisibility(View.GONE);
                                        query_consulting_ll.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 1:
                                    //公益义诊
                                    freeConsultationInfoList = new ArrayList<FreeConsultationInfo>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        FreeConsultationInfo freeConsultationInfo = new FreeConsultationInfo();
                                        freeConsultationInfo.setIsFree(jsonObject1.getString("isFree"));
                                        freeConsultationInfo.setId(jsonObject1.getString("id"));
                                        freeConsultationInfo.setFace(jsonObject1.getString("face"));
                                        freeConsultationInfo.setNickName(jsonObject1.getString("nickName"));
                                        freeConsultationInfo.setSex(jsonObject1.getString("sex"));
                                        freeConsultationInfo.setAge(jsonObject1.getString("age"));
                                        freeConsultationInfo.setBlood(jsonObject1.getString("blood"));
                                        freeConsultationInfo.setConstellation(jsonObject1.getString("constellation"));
                                        freeConsultationInfo.setUsertype(jsonObject1.getString("usertype"));
                                        freeConsultationInfo.setGradeName(jsonObject1.getString("gradeName"));
                                        freeConsultationInfo.setStatus(jsonObject1.getString("status"));
                                        freeConsultationInfo.setCityId(jsonObject1.getString("cityId"));
                                        freeConsultationInfo.setCityName(jsonObject1.getString("cityName"));
                                        freeConsultationInfo.setGraphicPrice(jsonObject1.getString("graphicPrice"));
                                        freeConsultationInfo.setCommentNum(jsonObject1.getString("commentNum"));
                                        freeConsultationInfoList.add(freeConsultationInfo);
                                    }
                                    // Free-consultation replies are appended the same way to the
                                    // list behind freeConsultationAdapter.
                                    freeConsultationLoadingList.addAll(freeConsultationInfoList);
                                    freeConsultationAdapter.notifyDataSetChanged();
                                    if (freeConsultationLoadingList.size() == 0) {
                                        query_consulting_tstv.setVisibility(View.VISIBLE);
                                        query_consulting_ll.setVisibility(View.GONE);
                                    } else {
                                        query_consulting_tstv.setVisibility(View.GONE);
                                        query_consulting_ll.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Ends the pull indicator on a fixed delay. doInBackground sleeps about one second off the UI
     * thread, then onPostExecute calls onRefreshComplete on the UI thread. An interrupt only cuts
     * the sleep short. The timing is not tied to any reply arriving.
     */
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
        protected void onPostExecute(Void result) {
            query_consulting_content.onRefreshComplete();
        }
    }
}
