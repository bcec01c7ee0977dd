/*
 * Shows a paged, filterable list of consultants loaded from a server endpoint. onCreate finds the
 * views, puts four filter panels into an ExpandTabView, sets up a pull-to-refresh list, then asks
 * for the first page. Each filter choice or pull-down clears the shared loadingList, sets page
 * back to 1 and calls getData. getData posts every filter field as a form parameter.
 * seniorConsultantHandler parses what==1 messages and appends the rows to loadingList. Pull-up
 * raises page and appends the next page. The adapter holds the same loadingList object, so the
 * list is only ever cleared and added to, never reassigned.
 */
package com.example.administrator.community;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.administrator.community.Adapter.AllSeniorAdapter;
import com.example.administrator.community.Bean.SeniorInfo;
import com.example.administrator.community.Bean.StringInfo;
import com.example.administrator.community.Bean.ViewAllInfo;
import com.example.administrator.community.View.ExView.ExpandTabView;
import com.example.administrator.community.View.ExView.ViewAll;
import com.example.administrator.community.View.ExView.ViewArea;
import com.example.administrator.community.View.ExView.ViewPrice;
import com.example.administrator.community.View.ExView.ViewScreening;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeniorConsultantActivity extends FragmentActivity {

    /**
     * The list the adapter shows. initList passes this same object to AllSeniorAdapter, so
     * replacing it with a new list would leave the adapter on the old one.
     */
    private List<SeniorInfo> loadingList = new ArrayList<>();

    private PullToRefreshListView list_all_senior;
    private LinearLayout senior_consultant_query;
    private ImageView senior_consultant_return;
    //下拉筛选
    private ExpandTabView expandtab_senior_consultant;
    /**
     * The order of this list sets the tab positions 0 to 3, and getPositon depends on it.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ViewAll viewAll;
    private ViewPrice viewPrice;
    private ViewArea viewArea;
    private ViewScreening viewScreening;

    /**
     * Relative path handed to RequestNormalMore.postResult on every request.
     */
    private String url = "api/Advisory/GetConsults";

    private LoadingDialog dialog;
    private List<SeniorInfo> seniorInfoList; //老司机咨询_返回数据
    private AllSeniorAdapter allSeniorAdapter; //老司机咨询adapter

    private boolean isFree = false;  //是否免费，固定传false
    private String categoryId = "";  //分类ID，多个以逗号隔开
    private String cityId = "0";     //城市Id
    private String sexId = "0";      //性别
    private String ageId = "0";      //年龄段
    private String gradeId = "0";    //等级
    private String blood = "";       //血型，多个以逗号隔开
    private String constellation ="";   //星座，多个以逗号隔开
    /**
     * Stays 0 until viewPrice reports one of its two labels. No path sets it back to 0.
     */
    private int priceOrder = 0;    //价格排序，1 从低到高 2从高到低
    /**
     * Requests for page 1 show the loading dialog. Pull-up raises it by one.
     */
    private int page = 1; //页码
    private int pageSize = 10;  //每页大小
    private String parentCategoryId = "";  //父分类ID
    private String keyword = "";   //关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_consultant);
        dialog = new LoadingDialog(this);
        // initView must run first because the next three methods use the views it creates.
        // initList creates allSeniorAdapter, which the filter listeners call later.
        initView();
        initVaule();
        initListener();
        initList();
        getData();
    }

    private void initView() {
        list_all_senior = (PullToRefreshListView)findViewById(R.id.list_all_senior);

        senior_consultant_return = (ImageView)findViewById(R.id.senior_consultant_return);
        senior_consultant_query = (LinearLayout)findViewById(R.id.senior_consultant_query);
        expandtab_senior_consultant = (ExpandTabView)findViewById(R.id.expandtab_senior_consultant);
        //筛选item_view
        viewAll = new ViewAll(this);
        viewPrice = new ViewPrice(this);
        viewArea = new ViewArea(this);
        viewScreening = new ViewScreening(this);

        // Runs after the findViewById calls because it sets listeners on those views.
        implementedToMonitor();

    }

    //返回 查询
    private void implementedToMonitor(){
        senior_consultant_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        senior_consultant_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SeniorConsultantActivity.this, QueryConsultingActivity.class).putExtra("points",0));
            }
        });
    }

    //下拉_页面
    private void initVaule() {
        mViewArray.add(viewAll);
        mViewArray.add(viewPrice);
        mViewArray.add(viewArea);
        mViewArray.add(viewScreening);
        ArrayList<String> mTextArray = new ArrayList<String>();
        // One placeholder label per panel. The real tab titles are set just below from each
        // panel's getShowText.
        mTextArray.add("");
        mTextArray.add("");
        mTextArray.add("");
        mTextArray.add("");
        expandtab_senior_consultant.setValue(mTextArray, mViewArray);
        expandtab_senior_consultant.setTitle(viewAll.getShowText(), 0);
        expandtab_senior_consultant.setTitle(viewPrice.getShowText(), 1);
        expandtab_senior_consultant.setTitle(viewArea.getShowText(), 2);
        expandtab_senior_consultant.setTitle(viewScreening.getShowText(), 3);
    }

    //下拉_操作
    private void initListener() {
        viewAll.setOnSelectListener(new ViewAll.OnSelectListener() {
            @Override
            public void getValue(String showText, List<ViewAllInfo> checkList) {
                // Closes the open panel and puts the chosen text on its tab.
                onRefresh(viewAll, showText);
                StringBuffer stringBuffer = new StringBuffer();
                // Clearing and going back to page 1 before the request makes the new results
                // replace the old rows instead of being added after them.
                loadingList.clear();
                page = 1;
                // An empty list is skipped because deleteCharAt(-1) would throw
                // StringIndexOutOfBoundsException. For ids 3 and 7 the buffer holds "3,7," and
                // dropping the last character gives "3,7".
                if (checkList.size() != 0)
                {
                    for (int i = 0; i < checkList.size(); i++)
                    {
                        stringBuffer.append(checkList.get(i).getId()).append(",");
                    }
                    categoryId = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
                }
                else
                {
                    categoryId = "";
                }
                getData();
                // Redraws the now-cleared list at once. The new rows arrive later through
                // seniorConsultantHandler.
                allSeniorAdapter.notifyDataSetChanged();
            }
        });

        viewArea.setOnSelectListener(new ViewArea.OnSelectListener() {
            @Override
            public void getValue(String showText, String cid) {
                onRefresh(viewArea, showText);
                loadingList.clear();
                page = 1;
                cityId = cid;
                getData();
                allSeniorAdapter.notifyDataSetChanged();
            }
        });
        viewPrice.setOnSelectListener(new ViewPrice.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                onRefresh(viewPrice, showText);
                loadingList.clear();
                page = 1;
                // Only these two labels set priceOrder and send a request. Any other label leaves
                // priceOrder as it was and fetches nothing.
                if(showText.equals("从低到高"))
                {
                    priceOrder = 1;
                    getData();
                    allSeniorAdapter.notifyDataSetChanged();
                }
                else if(showText.equals("从高到低"))
                {
                    priceOrder = 2;
                    getData();
                    allSeniorAdapter.notifyDataSetChanged();
                }
            }
        });

        viewScreening.setOnSelectListener(new ViewScreening.OnSelectListener()
        {
            @Override
            public void getValue(String showText, String sexText, String ageText, String levelText , List<StringInfo> checkList,List<StringInfo> checkLists) {
                onRefresh(viewScreening, showText);
                loadingList.clear();
                page = 1;
                // Maps the panel's display text to ids. Any text that matches nothing maps to "0",
                // the same value these fields start with.
                if(sexText.equals("男"))
                {
                    sexId = "1";
                }
                else if(sexText.equals("女"))
                {
                    sexId = "2";
                }
                else
                {
                    sexId = "0";
                }
                // Age buckets map to 1 to 3 in the order listed.
                if(ageText.equals("30岁以下"))
                {
                    ageId = "1";
                }
                else if(ageText.equals("30至45岁"))
                {
                    ageId = "2";
                }
                else if(ageText.equals("45岁以上"))
                {
                    ageId = "3";
                }
                else
                {
                    ageId = "0";
                }
                // The five level buckets map to 1 to 5 in ascending order.
                if(levelText.equals("5级以下"))
                {
                    gradeId = "1";
                }
                else if(levelText.equals("5至10级"))
                {
                    gradeId = "2";
                }
                else if(levelText.equals("10至15级"))
                {
                    gradeId = "3";
                }
                else if(levelText.equals("15至20级"))
                {
                    gradeId = "4";
                }
                else if(levelText.equals("20级以上"))
                {
                    gradeId = "5";
                }
                else
                {
                    gradeId = "0";
                }

                // Blood-type ids are joined with commas the same way as categoryId, for example 1
                // and 4 give "1,4".
                StringBuffer strbu = new StringBuffer();
                if (checkList.size() != 0)
                {
                    for (int i = 0; i < checkList.size(); i++)
                    {
                        strbu.append(checkList.get(i).getId()).append(",");
                    }
                    blood = strbu.deleteCharAt(strbu.length() - 1).toString();
                }
                else
                {
                    blood = "";
                }

                // The second checked list supplies the constellation ids and is joined the same
                // way.
                StringBuffer strb = new StringBuffer();
                if (checkLists.size() != 0)
                {
                    for (int i = 0; i < checkLists.size(); i++)
                    {
                        strb.append(checkLists.get(i).getId()).append(",");
                    }
                    constellation = strb.deleteCharAt(strb.length() - 1).toString();
                }
                else
                {
                    constellation = "";
                }
                getData();
                allSeniorAdapter.notifyDataSetChanged();
            }
        });
    }


    //老司机咨询_加载item到list中
    private void initList(){

        // BOTH turns on both callbacks below: pull down reloads, pull up loads the next page.
        list_all_senior.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(list_all_senior);
        allSeniorAdapter = new AllSeniorAdapter(this, loadingList);
        list_all_senior.setAdapter(allSeniorAdapter);

        list_all_senior.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: clears the rows and asks for page 1.
                loadingList.clear();
                page = 1;
                getData();
                // Closes the refresh indicator after about one second, whether or not the response
                // has come back.
                new FinishRefresh().execute();
                allSeniorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // page is raised only when the network is up. Without a network getData just shows
                // a toast, so the page count does not move past data that was never loaded.
                if (ActivityUtil.isNetWorkAvailable(SeniorConsultantActivity.this)) {
                    page++;
                }
                getData();
                new FinishRefresh().execute();
                allSeniorAdapter.notifyDataSetChanged();
            }
        });
    }

    //老司机咨询
    public void getData() {

        // Offline: a toast only, with no request sent and the fields left unchanged.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // The dialog is shown only for the first page. Later pages load without it. The same
            // dialog is also passed to postResult.
            if (page == 1 && dialog != null) {
                dialog.show();
            }

            // Hashtable throws NullPointerException on a null value, so every field put here must
            // be non-null.
            Map<String, String> map = new Hashtable<String, String>();
            // The int and boolean fields become strings by concatenation. For example isFree
            // becomes "false" and page 2 becomes "2".
            map.put("isFree", ""+isFree);
            map.put("categoryId", categoryId);
            map.put("cityId", cityId);
            map.put("sexId", sexId);
            map.put("ageId", ""+ageId);
            map.put("gradeId", ""+gradeId);
            map.put("blood", blood);
            map.put("constellation", constellation);
            map.put("priceOrder", ""+priceOrder);
            map.put("pageindex", ""+page);
            map.put("pagesize", ""+pageSize);
            map.put("parentCategoryId", parentCategoryId);
            map.put("keyword", keyword);

            // The instance is not kept. Its constructor receives this activity's handler before
            // the static postResult call sends the request.
            new RequestNormalMore(seniorConsultantHandler);
            RequestNormalMore.postResult(url, this, dialog, map, 1);

        }

    }
    /**
     * Created with no looper argument while the activity is being built on the main thread, so
     * handleMessage runs on the UI thread and can update the adapter.
     */
    private Handler seniorConsultantHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The response body is expected as a String in msg.obj.
                    String res = (String) msg.obj;
                    Log.e("========", "=====result-" + res);
                    try {
                        // The top level must be an object with a "result" array. If it is missing,
                        // a JSONException is thrown and caught below, and loadingList is left
                        // unchanged.
                        JSONArray jsonArray = (new JSONObject(res)).getJSONArray("result");
                        // An empty array, such as a page past the last one, adds nothing, and
                        // break leaves the switch.
                        if (jsonArray.length() != 0) {
                            seniorInfoList = new ArrayList<SeniorInfo>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                SeniorInfo seniorInfo = new SeniorInfo();
                                // getString throws if any key is missing. Rows are collected first
                                // and added only after the loop, so one bad entry drops the whole
                                // page.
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
                            // Appends after the rows already shown, so page 2 follows page 1.
                            loadingList.addAll(seniorInfoList);
                            allSeniorAdapter.notifyDataSetChanged();

                        }
                        else
                        {
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    //关闭下拉刷新条
    private class FinishRefresh extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The sleep runs off the UI thread. onPostExecute then runs on the UI thread,
                // where the list may be touched.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // An interrupt just ends the wait early, and the indicator still closes.
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            list_all_senior.onRefreshComplete();
        }
    }

    //显示文字
    private void onRefresh(View view, String showText) {
        // Closes any open panel first. The tab title is changed only when the view is found in
        // mViewArray and the text differs.
        expandtab_senior_consultant.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandtab_senior_consultant.getTitle(position).equals(showText)) {
            expandtab_senior_consultant.setTitle(showText, position);
        }
    }

    /**
     * Compares by identity and returns the view's tab index. Returns -1 when the view is not in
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

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel. Only when onPressBack returns false does the
        // activity finish.
        if (!expandtab_senior_consultant.onPressBack()) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog so it is not left showing on a destroyed activity's window.
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
    }
}
