/*
 * Shows auctions as a paged, pull-to-refresh list, loaded by POST from the auction list endpoint
 * and ordered by the one tab of an ExpandTabView. onCreate wires the back and search buttons, the
 * sort tab and the list's pull listeners, then calls getData for the first page. getData sends the
 * current sort and page, 10 rows a page, through the shared Volley queue; ToData turns the reply's
 * "result" array into rows. A reply for page 1 replaces the shown rows, and a reply for any later
 * page is appended to them. The fields page and sort are the state that the listeners set and the
 * request reads.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.ConsultingTheAuctionAdapter;
import com.example.administrator.community.Bean.ConsultingTheAuctionInfo;
import com.example.administrator.community.View.ExView.ExpandTabView;
import com.example.administrator.community.View.ExView.ViewAuction;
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

/**
 * Auction list (问医拍卖), opened from the home grid: the auctions page by page, ordered by the
 * ViewAuction bar (最新发布 / 即将开拍); a row opens its details, its 拍 icon bids; 搜索 opens the
 * auction search.
 */
public class ConsultingTheAuctionActivity extends Activity {

    /**
     * The pull-to-refresh list; every branch of getData and ToData calls onRefreshComplete on it,
     * so a pull never stays in its refreshing state.
     */
    private PullToRefreshListView consulting_the_auction_list;
    private ExpandTabView expandtab_consulting_the_auction;
    private ViewAuction viewAuction;
    private ArrayList<View> mViewArray = new ArrayList<>();
    private ConsultingTheAuctionAdapter adapter;
    /**
     * Rows shown by the adapter; it is handed to the adapter once and afterwards only changed in
     * place (clear, addAll), each change followed by notifyDataSetChanged.
     */
    private List<ConsultingTheAuctionInfo> loadingList = new ArrayList<>();
    private LoadingDialog dialog;
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Auction/QueryAuctionlistTwo";
    /**
     * "0" is the default order; the tab listener sets "1" when the rb_auction1 button is picked.
     */
    private String sort = "0";
    /**
     * One-based page index: reset to 1 by a sort change or a pull-down, and advanced by a pull-up
     * only while the network is up.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulting_the_auction);
        dialog = new LoadingDialog(this);
        findViewById(R.id.consulting_the_auction_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.consulting_the_auction_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConsultingTheAuctionActivity.this, QueryConsultingActivity.class).putExtra("points", 2));
            }
        });
        expandtab_consulting_the_auction = (ExpandTabView) findViewById(R.id.expandtab_consulting_the_auction);
        viewAuction = new ViewAuction(this);
        mViewArray.add(viewAuction);
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add(viewAuction.getShowText());
        // setValue pairs titles and views by position, so the single title here belongs to
        // viewAuction.
        expandtab_consulting_the_auction.setValue(mTextArray, mViewArray);
        viewAuction.setOnSelectListener(new ViewAuction.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                expandtab_consulting_the_auction.onPressBack();
                expandtab_consulting_the_auction.setTitle(showText, 0);
                // Compares the picked value with the decimal text of rb_auction1's id: picking
                // that button gives sort "1", and any other pick gives "0".
                sort = distance.equals(String.valueOf(R.id.rb_auction1)) ? "1" : "0";
                // The old rows are cleared at once so the previous order is not shown while page 1
                // of the new order loads.
                loadingList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getData();
            }
        });

        consulting_the_auction_list = (PullToRefreshListView) findViewById(R.id.consulting_the_auction_list);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        consulting_the_auction_list.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(consulting_the_auction_list);
        adapter = new ConsultingTheAuctionAdapter(loadingList, this);
        consulting_the_auction_list.setAdapter(adapter);
        consulting_the_auction_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline, getData sends no request, so advancing here would skip a page: at page
                // 2, an offline pull-up leaves page at 2, and the next online pull-up asks for
                // page 3.
                if (ActivityUtil.isNetWorkAvailable(ConsultingTheAuctionActivity.this)) {
                    page++;
                }
                getData();
            }
        });
        getData();
    }

    private void getData() {
        // Offline, the toast is shown and the refresh is ended at once, because no reply will come
        // to end it.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
            consulting_the_auction_list.onRefreshComplete();
            return;
        }
        // Only a first-page load shows the blocking dialog; later pages rely on the list's own
        // pull footer.
        if (page == 1) {
            dialog.show();
        }
        // Captures the page at send time, because page can change before the reply arrives; both
        // the form and ToData use this copy, so a reply for page 1 still replaces the list even if
        // a pull-up has advanced page since.
        final int asked = page;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ToData(s, asked);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a failed request the dialog and the refresh are ended and the shown rows stay
                // as they were.
                dialog.dismiss();
                consulting_the_auction_list.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Category and keyword are sent empty so the whole list is returned; only sort and
                // pageindex vary between requests.
                Map<String, String> map = new HashMap<String, String>();
                map.put("parentCategoryId", "");
                map.put("keyword", "");
                map.put("sort", sort);
                map.put("pageindex", asked + "");
                map.put("pagesize", "10");
                return map;
            }
        };
        VollyUtil.getQueue(this).add(stringRequest);
    }

    private void ToData(String s, int asked) {
        // The dialog and refresh are ended before parsing, so a malformed reply still stops the
        // spinner.
        dialog.dismiss();
        consulting_the_auction_list.onRefreshComplete();
        try {
            // A missing "result" throws JSONException, which the catch below only logs; the shown
            // rows are untouched because new rows are gathered in a separate list first.
            JSONArray jsonArray = new JSONObject(s).getJSONArray("result");
            List<ConsultingTheAuctionInfo> rows = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                ConsultingTheAuctionInfo info = new ConsultingTheAuctionInfo();
                // getString throws when a key is missing, so one incomplete row drops the whole
                // page, not just that row.
                info.setOrderId(o.getString("orderId"));
                info.setId(o.getString("id"));
                info.setUserId(o.getString("userId"));
                info.setFace(o.getString("face"));
                info.setNickName(o.getString("nickName"));
                info.setSex(o.getString("sex"));
                info.setGradeName(o.getString("gradeName"));
                info.setAreaName(o.getString("areaName"));
                info.setAuctionBeginTime(o.getString("auctionBeginTime"));
                info.setAuctionEndTime(o.getString("auctionEndTime"));
                info.setBeginTime(o.getString("beginTime"));
                info.setEndTime(o.getString("endTime"));
                info.setBidPrice(o.getString("bidPrice"));
                info.setCommentNum(o.getString("commentNum"));
                info.setAuctionNumber(o.getString("auctionNumber"));
                rows.add(info);
            }
            // After pages 1 to 3 (30 rows) are loaded, a pull-down ends with the 10 rows of the
            // new page 1; a reply for page 4 would instead make 40.
            if (asked == 1) {
                loadingList.clear();
            }
            loadingList.addAll(rows);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from onPressBack keeps the activity open; only a false result finishes it.
        if (!expandtab_consulting_the_auction.onPressBack()) {
            finish();
        }
    }
}
