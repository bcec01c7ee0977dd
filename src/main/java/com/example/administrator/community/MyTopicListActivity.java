/*
 * Lists discussion topics from the QueryToics endpoint for the uid stored under "USERID" in
 * DemoContext's shared preferences; tapping a row opens a RongIM group chat for that topic.
 * onCreate sets up the views and the list and then requests the data, and a pull-down gesture
 * repeats the request. Requests use RequestToken.postResult, and the reply arrives at the handler
 * as what == 2. page is never changed in this class, so it stays 1 and every reply replaces the
 * whole list.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.MyTopicAdapter;
import com.example.administrator.community.Bean.TopicInfo;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTopicListActivity extends Activity {

    private PullToRefreshListView lv_my_topic;
    private MyTopicAdapter myAdapter;
    /**
     * The adapter was built on this instance, which is only cleared and refilled, never
     * reassigned.
     */
    private List<TopicInfo> list=new ArrayList<>();
    private LoadingDialog mDialog;
    private LinearLayout top_back;
    private TextView top_title;
    private String url="/api/Topic/QueryToics";
    private List<TopicInfo> listDan;
    /**
     * Nothing in this class changes it, so the page == 1 branch in the handler runs on every
     * reply.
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
        top_title.setText("话题讨论");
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
        // Only pull-down from the start is enabled, so the single-callback OnRefreshListener is
        // enough; there is no next-page gesture.
        lv_my_topic.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        new Tools().init(lv_my_topic);
        myAdapter=new MyTopicAdapter(this,list);
        lv_my_topic.setAdapter(myAdapter);
        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the full list, and the reply replaces every row because page stays 1.
                getDataList();
                // Closes the refresh indicator one second later, whether or not the reply has
                // arrived.
                new FinishRefresh().execute();
            }
        });
        lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header view
                if (RongIM.getInstance() != null && DemoContext.getInstance() != null)
                    RongIM.getInstance().startGroupChat(MyTopicListActivity.this, list.get(position-1).getTopicHead()+"",list.get(position-1).getTopicTitle()+"");
            }
        });
    }

    /**
     * Sleeps one second in the background, then calls onRefreshComplete on the UI thread to close
     * the pull-down header.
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
            // Unlike the paged lists, the dialog is shown for every load, including pull-down
            // refreshes.
            mDialog.show();
            RequestToken requestToken = new RequestToken(handler);
            // The uid goes in the query string and the last argument is null; for uid "u1" the
            // path is "/api/Topic/QueryToics?uid=u1".
            requestToken.postResult(url + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID",""), this, mDialog, null);
        }
    }
    /**
     * Created on the main thread at field initialization, so the adapter is notified on the UI
     * thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDialog.dismiss();
            switch (msg.what){
                // Only what == 2 is parsed; other codes just dismiss the dialog.
                case 2:
                    String result= (String) msg.obj;
                    try {
                        if (page==1) {
                            // Runs on every reply and before parsing, so a reply that fails to
                            // parse leaves the list empty.
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        JSONObject jsonObject=new JSONObject(result);
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        if(jsonArray.length()!=0){
                            listDan=new ArrayList<TopicInfo>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsObject=jsonArray.getJSONObject(i);
                                TopicInfo topicInfo=new TopicInfo();
                                topicInfo.setTopicTitle(jsObject.getString("topicContent"));
                                // topicFace is stored through setTopic_nick; a missing key or a
                                // non-integer topicId throws, and this reply's rows are dropped.
                                topicInfo.setTopic_nick(jsObject.getString("topicFace"));
                                topicInfo.setTopicHead(jsObject.getInt("topicId"));
                                listDan.add(topicInfo);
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
