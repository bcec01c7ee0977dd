/*
 * Shows the user's completed tests in a pull-to-refresh list, loaded 20 at a time from the
 * GetTestEvaluateList endpoint; tapping a row opens PsyTestResultActivity for that test. The uid
 * comes from the "USERID" entry of the shared preferences held by DemoContext, read again on each
 * request. Pulling down resets page to 1 and pulling up moves to the next page; each request goes
 * through RequestToken, and its reply reaches the handler. That handler replaces the rows when
 * page is 1 and otherwise appends them to the list the adapter holds.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.MyTestAdapter;
import com.example.administrator.community.Bean.MyTestInfo;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTestListActivity extends Activity {

    private PullToRefreshListView lv_my_topic;
    private MyTestAdapter myAdapter;
    /**
     * The adapter keeps this very instance, so it is only cleared or appended to, never
     * reassigned.
     */
    private List<MyTestInfo> list=new ArrayList<>();
    private LoadingDialog mDialog;
    private LinearLayout top_back;
    private TextView top_title;
    private String url="/api/Users/GetTestEvaluateList";
    /**
     * Collects one reply's rows so that they join the list only after the whole array has parsed.
     */
    private List<MyTestInfo> listDan;
    /**
     * One-based page index; a value of 1 shows the dialog and makes the reply replace the list
     * rather than extend it.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_list);
        initView();
        initEvent();
        initList();
        getDataList();
    }

    private void initView() {
        mDialog=new LoadingDialog(this);
        top_back= (LinearLayout) findViewById(R.id.ll_top_left);
        top_title= (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("我的测试");
        lv_my_topic= (PullToRefreshListView) findViewById(R.id.lv_my_topic);

    }

    private void initEvent() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initList() {
        // BOTH enables pull-down to reload from page 1 and pull-up to load the next page, which
        // are handled by the two OnRefreshListener2 callbacks.
        lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(lv_my_topic);
        myAdapter=new MyTestAdapter(this,list);
        lv_my_topic.setAdapter(myAdapter);
        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before getDataList so that the URL and the later reply both see page 1.
                page=1;
                getDataList();
                // Hides the refresh indicator after one second, separately from when the reply
                // arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network the page is not advanced, and getDataList only shows a toast,
                // so the next pull retries the same page.
                if (ActivityUtil.isNetWorkAvailable(MyTestListActivity.this)) {
                    page++;
                }
                getDataList();
                new FinishRefresh().execute();
            }
        });
        lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header view
                MyTestInfo myTestInfo=list.get(position-1);
                // mark is passed as the string "0" alongside the test id; the result screen reads
                // both extras.
                startActivity(new Intent(MyTestListActivity.this,PsyTestResultActivity.class)
                        .putExtra("id",myTestInfo.getId())
                        .putExtra("mark","0"));
            }
        });
    }

    /**
     * Sleeps one second off the UI thread, then calls onRefreshComplete on the UI thread in
     * onPostExecute to close the indicator.
     */
    private class FinishRefresh extends AsyncTask<Void,Void,Void>{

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
            lv_my_topic.onRefreshComplete();
        }
    }

    private void getDataList() {
        if(!ActivityUtil.isNetWorkAvailable(this)){
            WinToast.toast(this, R.string.network_error_info);
        }else {
            if (page==1) {
                // Only the first page gets the blocking dialog.
                mDialog.show();
            }
            RequestToken requestToken = new RequestToken(handler);
            // An absent USERID preference gives an empty uid; with page 2 and uid "u1" the path is
            // "/api/Users/GetTestEvaluateList?uid=u1&pageindex=2&pagesize=20".
            requestToken.getResult(url+"?uid="
                            +DemoContext.getInstance().getSharedPreferences().getString("USERID","")
                            +"&pageindex="+page+"&pagesize=20", this,mDialog);
        }
    }
    /**
     * Built on the main thread during field initialization, so the adapter updates below happen on
     * the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for any message, even when page > 1 and the dialog was never shown.
            mDialog.dismiss();
            switch (msg.what){
                // Only what == 1 carries a result that is parsed here.
                case 1:
                    String result= (String) msg.obj;
                    try {
                        if (page==1) {
                            // The clear is applied and notified before parsing, so a malformed
                            // first-page reply leaves an empty list.
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        JSONObject jsonObject=new JSONObject(result);
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        // A zero-length result adds no rows; any first-page clear was already
                        // notified above.
                        if(jsonArray.length()!=0){
                            listDan=new ArrayList<MyTestInfo>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsObject=jsonArray.getJSONObject(i);
                                MyTestInfo myTestInfo=new MyTestInfo();
                                // The "title" key is stored as the type, and the id is what a tap
                                // later passes on; any missing key throws and skips this reply's
                                // rows.
                                myTestInfo.setPic(jsObject.getString("imageUrl"));
                                myTestInfo.setType(jsObject.getString("title"));
                                myTestInfo.setName(jsObject.getString("name"));
                                myTestInfo.setId(jsObject.getString("id"));
                                // The displayed score is the raw "score" string with a fixed label
                                // prefixed.
                                myTestInfo.setScore("你的得分："+jsObject.getString("score"));
                                listDan.add(myTestInfo);
                            }
                            list.addAll(listDan);
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
