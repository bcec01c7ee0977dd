/*
 * Shows one user's activity trail as a paged list with pull-down refresh and pull-up loading, and
 * opens a detail screen for a tapped entry. onCreate wires the views and listeners, then
 * getDataList requests the first page of 20 entries. The reply comes back through the handler,
 * which fills the list shared with the adapter and keeps the page counter in step when a page
 * fails. When the viewed user is the signed-in one, a settings link opens MyTrajectorySetActivity,
 * and a reported change reloads page 1 through onActivityResult.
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

import com.example.administrator.community.Adapter.MyTrajectoryAdapter;
import com.example.administrator.community.Bean.TrajectoryInfo;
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

public class MyTrajectoryListActivity extends Activity
{
    private TextView top_title, tv_top_right;
    private LinearLayout top_back;
    private LoadingDialog mDialog;
    private PullToRefreshListView lv_my_topic;
    /**
     * Backing list shared by reference with myAdapter, so rows are changed here and then announced
     * with notifyDataSetChanged rather than handed to the adapter again.
     */
    private List<TrajectoryInfo> list = new ArrayList<TrajectoryInfo>();
    private MyTrajectoryAdapter myAdapter;
    private String url = "/api/Users/GetUserTrace";
    /**
     * Page index sent to the server, starting at 1; page 1 means replace the list, any higher page
     * means append to it.
     */
    private int page = 1;
    /**
     * Holds only the rows parsed from the latest reply before they are appended to list.
     */
    private List<TrajectoryInfo> listDan;
    /**
     * Id of the user whose trail is shown, taken from the starting intent and sent as the uid
     * query value.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trajectory_list);
        initView();
        initEvent();
        initList();
        getDataList();
    }

    private void initView()
    {
        userid = getIntent().getStringExtra("userid");
        mDialog = new LoadingDialog(this);
        top_back = (LinearLayout) findViewById(R.id.ll_top_left);
        top_title = (TextView) findViewById(R.id.tv_top_title);
        top_title.setText("我的轨迹");
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        // The stored id falls back to an empty string, so with nothing stored the settings link
        // stays hidden unless userid is empty too.
        String defaultId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        // The settings link is shown only on the signed-in user's own trail, since another user's
        // trail settings can't be changed from here.
        if (!userid.equals(defaultId))
        {
            tv_top_right.setVisibility(View.GONE);
        }
        else
        {
            tv_top_right.setVisibility(View.VISIBLE);
            tv_top_right.setText("设置");
        }
        lv_my_topic = (PullToRefreshListView) findViewById(R.id.lv_my_topic);
    }

    private void initEvent()
    {
        top_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        tv_top_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(MyTrajectoryListActivity.this, MyTrajectorySetActivity.class);
                // Request code 0 is not checked later; onActivityResult switches on the result
                // code only.
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initList()
    {
        // BOTH turns on pull-down (reload from page 1) and pull-up (load the next page) in the
        // listener below.
        lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
        Tools tools = new Tools();
        tools.init(lv_my_topic);
        myAdapter = new MyTrajectoryAdapter(this, list);
        lv_my_topic.setAdapter(myAdapter);
        lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Resetting to 1 makes the handler clear the old rows before adding the fresh
                // first page.
                page = 1;
                getDataList();
                // The refresh indicator is closed by a fixed delay in FinishRefresh, not by the
                // reply arriving.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The page is advanced before the request and stepped back if the reply is refused
                // or unreadable, or the network check rejects it.
                page++;
                getDataList();
                new FinishRefresh().execute();
            }
        });
        lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions from the refreshable list count its header row, so position 1 maps to
                // list index 0.
                TrajectoryInfo info = list.get(position - 1);
                int type = info.getType();
                // Types 3 and 4 both open TopicActivity under the "topicId" key; only type 1 also
                // passes userid; any type outside 0 to 5 does nothing on tap.
                switch (type)
                {
                    case 0:
                        startActivity(new Intent(MyTrajectoryListActivity.this, RecommendDetailActivity.class).putExtra("id", info.getId()));
                        break;
                    case 1:
                        startActivity(new Intent(MyTrajectoryListActivity.this, AnswerTheDetailsActivity.class).putExtra("id", info.getId()).putExtra("userid", userid));
                        break;
                    case 2:
                        startActivity(new Intent(MyTrajectoryListActivity.this, ActivityDetailActivity.class).putExtra("id", info.getId()));
                        break;
                    case 3:
                        startActivity(new Intent(MyTrajectoryListActivity.this, TopicActivity.class).putExtra("topicId", info.getId()));
                        break;
                    case 4:
                        startActivity(new Intent(MyTrajectoryListActivity.this, TopicActivity.class).putExtra("topicId", info.getId()));
                        break;
                    case 5:
                        startActivity(new Intent(MyTrajectoryListActivity.this, AskForDetailsActivity.class).putExtra("id", info.getId()));
                        break;
                }
            }
        });
    }

    private void getDataList()
    {
        // With no network nothing is sent, and a page advanced by pull-up is stepped back so the
        // next pull asks for the same page again.
        if (ActivityUtil.isNetWorkAvailable(this) == false)
        {
            WinToast.toast(this, R.string.network_error_info);
            if (page > 1)
            {
                page--;
            }
        }
        else
        {
            // The blocking dialog is shown only for a first page, so loading more rows at the
            // bottom runs without it.
            if (page == 1)
            {
                mDialog.show();
            }
            new RequestToken(handler);
            // Page 2 of user 42 gives "/api/Users/GetUserTrace?uid=42&pageindex=2&pagesize=20".
            RequestToken.getResult(url + "?uid=" + userid + "&pageindex=" + page + "&pagesize=20", this, mDialog);
        }
    }

    /**
     * Created as a field on the UI thread, so handleMessage runs there and may touch the views and
     * list directly.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Dismissed before the switch, so the dialog closes for every message, including ones
            // with an unhandled what.
            mDialog.dismiss();
            switch (msg.what)
            {
                case 1:
                    String result = (String) msg.obj;
                    try
                    {
                        // On page 1 the old rows are cleared before the reply is parsed, so a
                        // failed first page leaves the list empty.
                        if (page == 1)
                        {
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        String is = jsonObject.getString("success");
                        if (is.equals("true"))
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // An empty array adds nothing; on page 1 it still redraws the cleared
                            // list, so no stale rows remain.
                            if (jsonArray.length() == 0)
                            {
                                myAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                // Rows are gathered in a fresh batch and added only after the
                                // whole array parses, so a bad field halfway through adds none of
                                // that page.
                                listDan = new ArrayList<TrajectoryInfo>();
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject jsObject = jsonArray.getJSONObject(i);

                                    TrajectoryInfo info = new TrajectoryInfo();
                                    info.setId(jsObject.getString("link"));
                                    info.setPath(jsObject.getString("imageUrl"));
                                    info.setTime(jsObject.getString("createdDate"));
                                    info.setType(jsObject.getInt("type"));
                                    info.setTitle(jsObject.getString("title"));
                                    listDan.add(info);
                                }
                                list.addAll(listDan);
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            // A refused page shows the server's msg and rolls back page, so the
                            // next pull-up asks for the same page again.
                            String mg = jsonObject.getString("msg");
                            WinToast.toast(MyTrajectoryListActivity.this, mg);
                            if (page > 1)
                            {
                                page--;
                            }
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // A reply that can't be parsed rolls the page back the same way as a
                        // refused one.
                        if (page > 1)
                        {
                            page--;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode)
        {
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                String is = bundle.getString("is");
                // The settings screen returns "1" after at least one successful update, and only
                // then is the trail reloaded from page 1.
                if (is.equals("1"))
                {
                    page = 1;
                    getDataList();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Closes the pull indicator about one second after a pull, however long the request itself
     * takes.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Waits on the background thread so the UI thread isn't blocked; an interrupt only
                // cuts the wait short.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // onPostExecute runs on the UI thread, where the refresh view has to be updated.
            lv_my_topic.onRefreshComplete();
        }
    }
}
