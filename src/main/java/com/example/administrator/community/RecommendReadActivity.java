/*
 * Shows a paged, pull-to-refresh list of recommended articles that can be filtered by article
 * type. onCreate requests the type list and builds the one-tab ExpandTabView around a ViewLeft. It
 * then loads page 1 through readHandler, which merges each reply into mList, the list the adapter
 * displays. Picking a type in ViewLeft sets typeId and reloads from page 1. Pulling down also
 * restarts from page 1, while pulling up asks for the next page.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.community.Adapter.RecommenReadAdapter;
import com.example.administrator.community.Bean.PsyTestTypeVO;
import com.example.administrator.community.Bean.RecommenReadVO;
import com.example.administrator.community.View.ExView.ExpandTabView;
import com.example.administrator.community.View.ExView.ViewLeft;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;
import io.rong.app.utils.RequestTokenMore;

import java.util.ArrayList;
import java.util.List;

public class RecommendReadActivity extends Activity {

    private PullToRefreshListView mListView;
    private LoadingDialog dialog;
    private Gson gson = new Gson();
    private RecommenReadAdapter recommenReadAdapter;
    private RecommenReadVO recommenReadVO;
    private ExpandTabView expandTabView;
    private ViewLeft viewLeft;
    /**
     * Tab panels in tab order; getPositon finds a panel here by identity.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Parallel lists: typeNames.get(i) is the label for typeIds.get(i).
     */
    private List<String> typeNames = new ArrayList<>();
    private List<String> typeIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_read);
        dialog = new LoadingDialog(this);
        initView();

        findViewById(R.id.search_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RecommendReadActivity.this, RecommendSearchActivity.class));
            }
        });

        // getTypeList only sends the request. getExpandView then hands typeNames and typeIds to
        // ViewLeft while they are still empty, and moreHandler fills those same list objects
        // later.
        getTypeList();
        getExpandView();

        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getDataList();
        implementList();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        expandTabView = (ExpandTabView) findViewById(R.id.etab);
    }

    private void getTypeList(){
        new RequestTokenMore(moreHandler);
        RequestTokenMore.getResult("api/Article/GetArticleType",this, null, 1);
    }

    private void implementList() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置支持上拉，下拉
        Tools tools = new Tools();
        tools.init(mListView);
        // The adapter is given mList itself, so readHandler's changes to mList appear after
        // notifyDataSetChanged.
        recommenReadAdapter = new RecommenReadAdapter(this, mList);
        mListView.setAdapter(recommenReadAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getDataList();
                // FinishRefresh ends the pull indicator after a fixed second, whether or not the
                // request has returned.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances only when online. Offline, getDataList just shows the network
                // toast, so the next pull asks for the same page.
                if (ActivityUtil.isNetWorkAvailable(RecommendReadActivity.this)) {
                    page ++;
                }
                getDataList();
                new FinishRefresh().execute();
            }
        });
    }

    private void getExpandView(){
        viewLeft = new ViewLeft(this,typeNames,typeIds);
        mViewArray.add(viewLeft);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("全部");
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle(mTextArray.get(0), 0);
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                onRefresh(viewLeft, showText);
            }
        });
    }

    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        // viewLeft is the only panel, so its position is 0. Title and typeId change only when a
        // different entry is picked, and showText must be in typeNames so indexOf gives its index
        // into typeIds.
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
            if (position == 0){
                typeId = typeIds.get(typeNames.indexOf(showText));
            }
        }
        // Any selection, even the current one, restarts from page 1 and reloads.
        page = 1;
        getDataList();
    }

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
        // Finishes only when onPressBack returns false; otherwise the tab view takes the press.
        if (!expandTabView.onPressBack()) {
            finish();
        }

    }

    /**
     * Items from the latest reply, before they are appended to mList.
     */
    private List<RecommenReadVO.RecommenReadMessage> listDan;
    private List<RecommenReadVO.RecommenReadMessage> mList = new ArrayList<>();
    private String url = "api/Article/GetRecommendArticles";
    /**
     * 1-based page index: pull-down and type selection reset it to 1, and pull-up increments it.
     */
    private int page = 1;
    /**
     * Null until the first load or selection; getDataList turns null into "0", the id paired with
     * "全部".
     */
    private String typeId;

    private void getDataList() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(RecommendReadActivity.this, R.string.network_error_info);
        } else {
            if (typeId == null){
                typeId = "0";
            }
            // Only the first page shows the loading dialog; later pages rely on the pull
            // indicator.
            if (page == 1 && dialog != null){
                dialog.show();
            }
            Log.i("","" + typeId);
            // The discarded instance is built only for its constructor's effect with readHandler,
            // which handles replies with what 1.
            new RequestToken(readHandler);
            // Example: page 2 with typeId "0" requests
            // api/Article/GetRecommendArticles?pageindex=2&pagesize=20&typeId=0.
            RequestToken.getResult(url + "?pageindex=" + page + "&pagesize=20&typeId=" + typeId,this, dialog);
        }
    }

    private Handler readHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String result = (String) msg.obj;
                    Gson gson = new Gson();
                    recommenReadVO = gson.fromJson(result,RecommenReadVO.class);
                    // Page 1 replaces the list and later pages append to it. A reply without
                    // result still clears the list on page 1 but adds nothing.
                    if (page == 1){
                        mList.clear();
                    }
                    listDan = new ArrayList<>();
                    if (recommenReadVO != null && recommenReadVO.result != null) {
                        listDan.addAll(recommenReadVO.result);
                    }
                    mList.addAll(listDan);
                    recommenReadAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null){
            dialog.dismiss();
        }
    }

    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Fixed one-second wait off the main thread; an interrupt just ends it early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the wait, where the list view may be touched.
            mListView.onRefreshComplete();
        }
    }

    private Handler moreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String result=(String) msg.obj;
                    PsyTestTypeVO psyTestTypeVO = gson.fromJson(result,PsyTestTypeVO.class);
                    if(psyTestTypeVO.success.equals("true")){
                        // An empty type list leaves both lists empty, so ViewLeft gets no entries.
                        if(psyTestTypeVO.result.size()==0){
                            WinToast.toast(RecommendReadActivity.this, "未获取到数据...");
                        }else {
                            // "全部" with id "0" goes first in both lists, keeping their indexes
                            // aligned before the server types are appended.
                            typeIds.add("0");
                            typeNames.add("全部");
                            for(int i=0;i<psyTestTypeVO.result.size();i++){
                                typeIds.add(psyTestTypeVO.result.get(i).id);
                                typeNames.add(psyTestTypeVO.result.get(i).typeName);
                            }
                        }
                    }else {
                        WinToast.toast(RecommendReadActivity.this,psyTestTypeVO.msg);
                    }
                    break;
            }
        }
    };
}
