/*
 * Shows the user's system messages in a pull-to-refresh list that loads 20 per page.
 * getSystemMessage requests the page held in page for the stored USERID. mHandler parses the reply
 * into list, which the adapter reads: page 1 replaces the contents and later pages are appended.
 * Pulling down resets page to 1 and pulling up advances it; an empty or unparsable later page
 * steps it back. Tapping a row marks it read in memory and opens its detail screen, and onResume
 * redraws the rows so that mark shows.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.example.administrator.community.Adapter.SystemMessageAdapter;
import com.example.administrator.community.Bean.SystemMessageVO;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenMore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageActivity extends Activity {


    private PullToRefreshListView mSystemMessage;
    private ImageView mIvReturn;
    private SystemMessageAdapter adapter;

    /**
     * 1-based page index sent as pageindex; the refresh callbacks change it and mHandler steps it
     * back.
     */
    public int page = 1;
    private LoadingDialog mDialog;
    private String url = "api/Users/GetSystemMessage?uid=";
    private List<SystemMessageVO> systemMessageList;

    /**
     * Backing list shared with adapter; mHandler changes it in place and then notifies the adapter
     * or sets it again.
     */
    private List<SystemMessageVO> list = new ArrayList<>();

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 1 matches the request code that getSystemMessage passes to getResult.
                case 1:
                    // mDialog was created by the getSystemMessage call that sent this request.
                    mDialog.dismiss();
                    String json = (String) msg.obj;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        String success = jsonObject.getString("success");
                        if (success.equals("true")) {
                            // A page 1 reply replaces the list, so a pull-down refresh does not
                            // duplicate rows.
                            if (page == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            systemMessageList = new ArrayList<>();
                            JSONArray result = jsonObject.getJSONArray("result");

                            for (int i = 0; i < result.length(); i++) {
                                JSONObject object = result.getJSONObject(i);
                                SystemMessageVO systemMessageVO = new SystemMessageVO();
                                systemMessageVO.setId(object.getString("id"));
                                systemMessageVO.setUserId(object.getString("userId"));
                                systemMessageVO.setTitle(object.getString("title"));
                                systemMessageVO.setContent(object.getString("content"));
                                systemMessageVO.setIsRead(object.getString("isRead"));
                                systemMessageVO.setIsDelete(object.getString("isDelete"));
                                systemMessageVO.setCreatedBy(object.getString("createdBy"));
                                systemMessageVO.setCreatedDate(object.getString("createdDate"));
                                systemMessageVO.setModifiedBy(object.getString("modifiedBy"));
                                systemMessageVO.setModifiedDate(object.getString("modifiedDate"));
                                systemMessageList.add(systemMessageVO);
                            }
                            // An empty page leaves the list unchanged and steps the page back, so
                            // the next pull-up asks for it again.
                            if (systemMessageList.size() != 0) {
                                list.addAll(systemMessageList);
                                if (page == 1) {
                                    // Setting the adapter again on page 1 redraws the list from
                                    // the top; later pages only notify, so the scroll position is
                                    // kept.
                                    mSystemMessage.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (page > 1) {
                                // Example: at page 3, a pull-up makes page 4; an empty reply
                                // brings it back to 3.
                                page--;
                            }

                        } else {
                            WinToast.toast(SystemMessageActivity.this,
                                    jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        // A reply that cannot be parsed also steps a later page back, the same as
                        // an empty one.
                        e.printStackTrace();
                        if (page > 1)
                            page--;
                    }

                    break;
            }
        }
    };
    private boolean is = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        mSystemMessage = (PullToRefreshListView) findViewById(R.id.list_system_message);
        mIvReturn = (ImageView) findViewById(R.id.iv_return);
        //返回键
        mIvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first page is requested before implementList creates adapter; this works only if the
        // reply reaches mHandler after onCreate returns.
        if (is) {
            getSystemMessage();
        }
        implementList();
        //listview条目点击进入详情页
        mSystemMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions run one ahead of list because the pull-to-refresh header takes
                // the first position, so 1 is subtracted.
                SystemMessageVO vo = list.get(position - 1);
                // Marked read only in memory; onResume redraws the row after the detail screen
                // closes.
                vo.isRead = "true";
                Intent intent = new Intent();
                intent.putExtra("id", vo.id);
                intent.setClass(SystemMessageActivity.this, SystemMessageDetailActivity.class);
                startActivity(intent);
            }
        });

    }

    //获取信息
    public void getSystemMessage() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            mDialog = new LoadingDialog(this);
            mDialog.show();
            RequestTokenMore request = new RequestTokenMore(mHandler);
            request
                    .getResult(url + DemoContext.getInstance().getSharedPreferences().getString("USERID", "") + "&pageindex=" + page + "&pagesize=20", this,
                            null, 1);
        }
    }


    //listview相关设置
    private void implementList() {

        // BOTH enables both pull-down refresh and pull-up loading.
        mSystemMessage.setMode(PullToRefreshBase.Mode.BOTH);
        Tools tools = new Tools();
        tools.init(mSystemMessage);

        adapter = new SystemMessageAdapter(this, list);
        mSystemMessage.setAdapter(adapter);

        mSystemMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getSystemMessage();
                // The refresh indicator closes after a fixed one-second delay, whether or not the
                // reply has arrived.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (ActivityUtil.isNetWorkAvailable(SystemMessageActivity.this)) {
                    // The page advances only when the device is online, so an offline pull-up,
                    // which getSystemMessage rejects with a toast, does not skip a page.
                    page++;
                }
                getSystemMessage();
                new FinishRefresh().execute();
            }
        });
    }

    //刷新完毕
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
            // Runs on the UI thread after the one-second sleep, so it can safely touch the list
            // view.
            mSystemMessage.onRefreshComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }
}
