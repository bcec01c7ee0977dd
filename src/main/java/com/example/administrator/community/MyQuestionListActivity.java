/*
 * Shows the user's own questions in a pull-to-refresh list, loaded 20 at a time from the
 * GetMyProblemList endpoint for the uid passed in the "userid" Intent extra; tapping a row opens
 * AskForDetailsActivity. onCreate sets up the views, the back button and the list, then asks for
 * the first page. Pulling down resets page to 1 and pulling up moves to the next page; both go
 * through getDataList and RequestToken, and the reply comes back to the shared handler. The page
 * field is read twice: when the URL is built and again when the reply arrives, where page 1
 * replaces the rows and any other page appends to them.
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

import com.example.administrator.community.Adapter.MyQuestionsAdapter;
import com.example.administrator.community.Bean.MyQuestionInfo;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionListActivity extends Activity {

    private PullToRefreshListView lv_my_topic;
    private MyQuestionsAdapter myAdapter;
    /**
     * The adapter was built on this exact list instance, and this class only ever clears it or
     * appends to it; assigning a new list here would leave the adapter showing the old rows.
     */
    private List<MyQuestionInfo> list=new ArrayList<>();
    private LoadingDialog mDialog;
    private LinearLayout top_back;
    private TextView top_title;
    private String url="/api/Users/GetMyProblemList";
    /**
     * Holds one reply's parsed rows until the whole array has been read, so a JSONException
     * partway through adds none of that page.
     */
    private List<MyQuestionInfo> listDan;
    /**
     * One-based page index sent as pageindex; when it is 1, the loading dialog is shown and the
     * reply replaces the list instead of appending to it.
     */
    private int page=1;
    private String userid;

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
        // If the extra is absent this is null, and string concatenation then puts the literal text
        // "null" into the uid parameter.
        userid= getIntent().getStringExtra("userid");
        mDialog=new LoadingDialog(this);
        top_back= (LinearLayout) findViewById(R.id.ll_top_left);
        top_title= (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("我的提问");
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
        // BOTH turns on the pull-down gesture, which reloads from the start, and the pull-up
        // gesture, which loads the next page; they map to the two callbacks of OnRefreshListener2
        // below.
        lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(lv_my_topic);
        myAdapter=new MyQuestionsAdapter(this,list);
        lv_my_topic.setAdapter(myAdapter);
        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before the request so that both the URL and the reply handler see page 1,
                // and the reply clears the old rows.
                page=1;
                getDataList();
                // The refresh indicator is hidden after a fixed delay, whatever the state of the
                // request.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page only advances when the network is up; offline, getDataList shows a toast
                // instead, so for example page 2 stays 2 and the same page is asked for on the
                // next pull.
                if (ActivityUtil.isNetWorkAvailable(MyQuestionListActivity.this)) {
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
                startActivity(new Intent(MyQuestionListActivity.this,AskForDetailsActivity.class)
                        .putExtra("id",list.get(position-1).getId())
                        .putExtra("typeName",list.get(position-1).getTypeName()));
            }
        });
    }

    /**
     * Closes the pull-to-refresh indicator one second after a gesture: the sleep runs on a
     * background thread and onRefreshComplete runs on the UI thread in onPostExecute.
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
                // The blocking dialog appears only for first-page loads; later pages rely on the
                // list's own pull-up indicator.
                mDialog.show();
            }
            RequestToken requestToken = new RequestToken(handler);
            // Example: with page 3 and userid "u1" the request path is
            // "/api/Users/GetMyProblemList?uid=u1&pageindex=3&pagesize=20".
            requestToken.getResult(url+"?uid="+userid+"&pageindex="+page+"&pagesize=20", this,mDialog);
        }
    }
    /**
     * Created during field initialization on the main thread, so handleMessage runs on the UI
     * thread, where the adapter may be notified.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every message whatever its what code, which also covers later pages
            // where the dialog was never shown.
            mDialog.dismiss();
            switch (msg.what){
                // Only what == 1 is parsed; any other code just dismisses the dialog.
                case 1:
                    String result= (String) msg.obj;
                    try {
                        // Clearing comes before parsing, so a first-page reply that fails to parse
                        // still leaves the list empty.
                        if (page==1) {
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        JSONObject jsonObject=new JSONObject(result);
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        if(jsonArray.length()!=0){
                            listDan=new ArrayList<MyQuestionInfo>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsObject=jsonArray.getJSONObject(i);
                                MyQuestionInfo myQuestionInfo=new MyQuestionInfo();
                                // Each getString throws JSONException if its key is missing; the
                                // catch below then drops the rows parsed so far from this reply.
                                myQuestionInfo.setId(jsObject.getString("id"));
                                myQuestionInfo.setPic(jsObject.getString("face"));
                                myQuestionInfo.setTitle(jsObject.getString("title"));
                                myQuestionInfo.setNickname(jsObject.getString("nickName"));
                                myQuestionInfo.setTime(jsObject.getString("answerDate"));
                                myQuestionInfo.setGradeName(jsObject.getString("gradeName"));
                                myQuestionInfo.setContent(jsObject.getString("content"));
                                myQuestionInfo.setTypeName(jsObject.getString("typeName"));
                                listDan.add(myQuestionInfo);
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
