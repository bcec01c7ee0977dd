/*
 * Lists the users that the user id stored in shared preferences follows. onCreate builds the
 * views, then initList binds MyFollowAdapter to list, then getDataList sends a GET request. That
 * order ensures the adapter exists before any reply reaches handler. The handler refills list from
 * the reply's "result" array, one MyFollowInfo per entry. Tapping a row opens a user profile when
 * its userType is "0" and a consulting profile otherwise, keyed by the row's userId. Pulling is
 * turned off, and the refresh listeners only close the refresh indicator after a one-second pause,
 * without reloading.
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

import com.example.administrator.community.Adapter.MyFollowAdapter;
import com.example.administrator.community.Bean.MyFollowInfo;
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

public class MyFollowListActivity extends Activity {

    private LinearLayout top_back;
    private TextView top_title;
    private PullToRefreshListView lv_my_topic;
    private MyFollowAdapter myAdapter;
    /**
     * list is the same object the adapter was built with, so it is cleared and refilled in place.
     * listDan is a fresh batch for each reply.
     */
    private List<MyFollowInfo> listDan,list = new ArrayList<>();
    private LoadingDialog mDialog;
    private String url = "/api/Users/GetAttentionList";
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every message code, before the switch.
            mDialog.dismiss();
            switch (msg.what) {
                case 1:
                    String orderResult = (String) msg.obj;
                    try {
                        // The list is cleared before parsing, and the adapter told at once, so a
                        // reply with an empty result array shows an empty list.
                        list.clear();
                        myAdapter.notifyDataSetChanged();
                        JSONObject jsonObject = new JSONObject(orderResult);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if(jsonArray.length()!=0){
                            // Entries collect in listDan and are added only after the loop. If any
                            // getString throws midway on a missing key, nothing from this reply is
                            // shown and list stays empty.
                            listDan = new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                MyFollowInfo myCollectionInfo = new MyFollowInfo();
                                myCollectionInfo.setName(jsonObject1.getString("nickName"));
                                myCollectionInfo.setLocation(jsonObject1.getString("areaName"));
                                myCollectionInfo.setUserid(jsonObject1.getString("userId"));
                                myCollectionInfo.setScore(jsonObject1.getString("commentNum"));
                                // Wraps the price in fixed text, so a graphicPrice of "50" becomes
                                // "¥50元/小时".
                                myCollectionInfo.setAttention("¥"+jsonObject1.getString("graphicPrice")+"元/小时");
                                myCollectionInfo.setFace(jsonObject1.getString("face"));
                                myCollectionInfo.setGrade(jsonObject1.getString("gradeName"));
                                myCollectionInfo.setId(jsonObject1.getString("id"));
                                myCollectionInfo.setState(jsonObject1.getString("status"));
                                myCollectionInfo.setSex(jsonObject1.getString("sex"));
                                myCollectionInfo.setUserType(jsonObject1.getString("userType"));
                                listDan.add(myCollectionInfo);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_list);
        initView();
        initEvent();
        initList();
        getDataList();
    }
    private void initView(){
        mDialog = new LoadingDialog(this);
        top_back= (LinearLayout) findViewById(R.id.ll_top_left);
        top_title= (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("我的关注");
        lv_my_topic= (PullToRefreshListView) findViewById(R.id.lv_my_topic);
    }
    private void initEvent(){
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void initList(){
        // Pull-down and pull-up gestures are off, so pulling does not trigger the refresh listener
        // below.
        lv_my_topic.setMode(PullToRefreshBase.Mode.DISABLED);
        new Tools().init(lv_my_topic);
        myAdapter = new MyFollowAdapter(this, list);
        lv_my_topic.setAdapter(myAdapter);
        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                FinishRefresh fFinishRefresh = new FinishRefresh();
                fFinishRefresh.execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                FinishRefresh fFinishRefresh = new FinishRefresh();
                fFinishRefresh.execute();
            }

        });
        lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions run one ahead of list indexes, so position 1 reads list.get(0).
                if(list.get(position-1).getUserType().equals("0")){
                    startActivity(new Intent(MyFollowListActivity.this, UserInformationActivity.class).putExtra("id",list.get(position-1).getUserid()));
                }else{
                    Intent questionIntent = new Intent(MyFollowListActivity.this, ConsultingInformationActivity.class);
                    questionIntent.putExtra("id",list.get(position-1).getUserid());
                    // Passed as the String "false", not as a boolean extra.
                    questionIntent.putExtra("isFree", "false");
                    startActivity(questionIntent);
                }
            }
        });

    }

    private void getDataList() {
        if(!ActivityUtil.isNetWorkAvailable(this)){
            WinToast.toast(this, R.string.network_error_info);
        }else{
            mDialog.show();
            RequestToken token = new RequestToken(handler);
            // The user id goes in the query string. With no stored USERID the URL ends in
            // "fromUserId=" with no value.
            token.getResult(url+"?fromUserId="+DemoContext.getInstance().getSharedPreferences().getString("USERID",""),this,mDialog);
        }
    }
    /**
     * Waits one second on a background thread, then ends the refresh state on the main thread; no
     * data is fetched.
     */
    private class FinishRefresh extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try{
                // An interrupt ends the wait early and is ignored.
                Thread.sleep(1000);
            }catch (InterruptedException e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            lv_my_topic.onRefreshComplete();
        }
    }
}
