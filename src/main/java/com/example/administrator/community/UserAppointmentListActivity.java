/*
 * Shows the signed-in user's consult orders as a pull-to-refresh list, 20 per page. onCreate
 * empties the shared static list, builds the views, binds the adapter to that list, then asks for
 * page 1. Pulling down resets to page 1 and pulling up asks for the page after the last one that
 * loaded. Each reply arrives on the handler, which clears the list for page 1, turns the "result"
 * array into AppointmentInfo rows, appends them and notifies the adapter.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.UserAppointmentAdapter;
import com.example.administrator.community.Bean.AppointmentInfo;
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

public class UserAppointmentListActivity extends Activity {

    /**
     * Static, so the adapter and the list outlive any one instance of this screen, and every
     * instance shares them.
     */
    public static UserAppointmentAdapter myAdapter;
    public static List<AppointmentInfo> list = new ArrayList<>();
    private List<AppointmentInfo> listDan;
    private LoadingDialog mDialog;
    private PullToRefreshListView lv_my_topic;
    private LinearLayout top_back;
    private TextView top_title;
    private String url = "/api/Orders/GetConsultOrders";
    /**
     * The page being requested. When a reply arrives, a value of 1 tells the handler to start the
     * list over.
     */
    private int page = 1;
    // The last page whose rows were added to the list; 0 when none are loaded.
    private int loadedPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_list);
        // The static list may still hold rows from an earlier instance, so it is emptied before
        // the first request.
        list.clear();
        initView();
        initEvent();
        initList();
        getDataList();
    }

    private void initView(){
        mDialog = new LoadingDialog(this);
        top_back = (LinearLayout)findViewById(R.id.ll_top_left);
        top_title = (TextView)findViewById(R.id.tv_top_title);
        top_title.setText("用户预约");
        lv_my_topic=(PullToRefreshListView)findViewById(R.id.lv_my_topic);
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
        // BOTH turns on pull-down refresh and pull-up loading.
        lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
        Tools tools = new Tools();
        tools.init(lv_my_topic);
        // The adapter holds the same list object the handler clears and appends to, so those
        // changes show after notifyDataSetChanged.
        myAdapter = new UserAppointmentAdapter(this,list);
        lv_my_topic.setAdapter(myAdapter);
        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getDataList();
                // The header closes after a fixed second, whether or not the reply has arrived.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up asks for the next page, whose rows are appended. It follows the last
                // page that loaded, so a failed pull asks for the same page again.
                page = loadedPage + 1;
                getDataList();
                new FinishRefresh().execute();
            }
        });
    }

    // Waits a second, then closes the pull-to-refresh header.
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
            lv_my_topic.onRefreshComplete();
        }
    }

    /**
     * Offline, a toast is shown and nothing is sent. Otherwise page 3, for example, asks for
     * "...?consultId=<stored USERID>&pageindex=3&pagesize=20". A missing USERID leaves consultId
     * empty.
     */
    private void getDataList(){
        if (!ActivityUtil.isNetWorkAvailable(this))
            WinToast.toast(this, R.string.network_error_info);
        else {
            // Only the first page shows the blocking dialog. Later pages rely on the pull footer.
            if (page == 1)
                mDialog.show();
            new RequestToken(handler);
            RequestToken.postResult(url + "?consultId=" + DemoContext.getInstance().getSharedPreferences().getString("USERID","")
                    + "&pageindex=" + page + "&pagesize=20", this, mDialog, null);
        }
    }

    /**
     * The dialog is dismissed for any message, but only message 2, whose obj is the reply body as
     * a string, changes the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDialog.dismiss();
            switch (msg.what) {
                case 2:
                    String result = (String) msg.obj;
                    try {
                        // The list is cleared when the reply comes, not when the user pulls, so
                        // the old rows stay on screen until the new page arrives.
                        if (page == 1) {
                            list.clear();
                            loadedPage = 0;
                        }
                        JSONObject jsonobject = new JSONObject(result);
                        JSONArray jsonArray = jsonobject.getJSONArray("result");
                        // An empty page adds nothing, but the adapter is still notified, so an
                        // empty first page redraws the cleared list.
                        if (jsonArray.length() != 0) {
                            // Rows are gathered first and appended in one step. A missing key
                            // throws partway through, so nothing from that page is added and
                            // loadedPage does not move.
                            listDan = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsObject = jsonArray.getJSONObject(i);
                                AppointmentInfo info = new AppointmentInfo();
                                info.setId(jsObject.getString("id"));
                                info.setOrderNo(jsObject.getString("orderNo"));
                                info.setName(jsObject.getString("nickName"));
                                info.setClassic(jsObject.getString("gradeName"));
                                // A price of "30" is shown as "¥30元".
                                info.setPrice("¥" + jsObject.getString("price") + "元");
                                info.setEndTime(jsObject.getString("endTime"));
                                info.setBeginTime(jsObject.getString("beginTime"));
                                info.setSex(jsObject.getString("sex"));
                                info.setType(jsObject.getString("status"));
                                info.setPath(jsObject.getString("face"));
                                info.setUserid(jsObject.getString("userId"));
                                info.setIsEap(jsObject.getBoolean("isEap"));
                                info.setEapName(jsObject.getString("eapName"));
                                listDan.add(info);
                            }
                            list.addAll(listDan);
                            // Moves only when rows arrived. With pages 1 and 2 loaded and page 3
                            // empty, loadedPage stays 2, so the next pull up asks for page 3
                            // again.
                            loadedPage = page;
                        }
                        myAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
