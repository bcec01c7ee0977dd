/*
 * Shows the current user's favorite articles as a paged pull-to-refresh list and opens the detail
 * screen for a tapped item. Loading is deferred until the view exists and the page is visible, and
 * the first load happens only once. Each request goes through RequestToken, and the JSON reply
 * comes back to the handler, which fills the list shared with the adapter. Pulling down reloads
 * page 1 and pulling up requests the next page.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.community.Adapter.MyArticleAdapter;
import com.example.administrator.community.Bean.MyArticleInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.RecommendDetailActivity;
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

public class MyArticleFragment extends Fragment {
      private View view;
      private LoadingDialog mDialog;
      /**
       * This is the same list instance the adapter displays. The handler clears and appends to it
       * in place and then notifies the adapter.
       */
      private List<MyArticleInfo> list = new ArrayList<MyArticleInfo>();
      private PullToRefreshListView lv_my_topic;
      private MyArticleAdapter myAdapter;
      private List<MyArticleInfo> listDan;
      private String url = "/api/Users/GetArticleFavorite";
      /**
       * This is the 1-based page sent as pageindex. Page 1 means a fresh load that replaces the
       * list contents.
       */
      private int page = 1;
      private boolean isVisible = false;
      /**
       * This becomes true only once a reply's "result" array has been read, so later visibility
       * changes do not fetch again.
       */
      private boolean isLoad = false;
      private boolean isView = false;
      @Nullable
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
              Bundle savedInstanceState) {
          view = inflater.inflate(R.layout.fragment_cash, container, false);
          initView();
          initEvent();
          initList();
          // The flag is set after the views are built, so setUserVisibleHint never triggers a load
          // against null widgets. If the page was already visible before the view existed, the
          // load starts here instead.
          isView = true;
          if(isVisible){
              getDataList();
          }
          return view;
      }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (this.getUserVisibleHint()) {
            // This path covers the case where the view was created while the page was hidden. The
            // load runs on the first time the page becomes visible.
            if(isView && !isLoad){
                getDataList();
            }
            isVisible = true;
        } else {
            isVisible = false;
        }
    }
      private void initView() {
          mDialog=new LoadingDialog(getActivity());
          lv_my_topic = (PullToRefreshListView) view.findViewById(R.id.lv_my_topic);

      }

      private void initEvent() {

      }

      private void initList() {
          lv_my_topic.setMode(PullToRefreshBase.Mode.BOTH);
          new Tools().init(lv_my_topic);
          myAdapter = new MyArticleAdapter(getActivity(),list);
          lv_my_topic.setAdapter(myAdapter);
          lv_my_topic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
              @Override
              public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                  // Resetting to page 1 makes the handler clear the list before it adds the fresh
                  // results.
                  page = 1;
                  getDataList();
                  // The refresh indicator is closed after a fixed delay of about one second. It
                  // does not wait for the request to finish.
                  new FinishRefresh().execute();
              }

              @Override
              public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                  if (ActivityUtil.isNetWorkAvailable(getActivity())) {
                      page+=1;
                  }
                  getDataList();
                  new FinishRefresh().execute();
              }
          });

          // The position is reduced by one to skip the header row that the pull-to-refresh list
          // puts before the data rows.
          lv_my_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // 跳转到推荐详情页
                  startActivity(new Intent(getActivity(), RecommendDetailActivity.class).putExtra("id",list.get(position-1).getId()));
              }
          });
      }
      private void getDataList() {
          // With no network, only a toast is shown; a pull-up leaves the page number as it was.
          if(!ActivityUtil.isNetWorkAvailable(getActivity())){
              WinToast.toast(getActivity(), R.string.network_error_info);
          }else{
              // The blocking dialog appears only for first-page loads. The handler dismisses it
              // for every reply.
              if(page == 1){
                  mDialog.show();
              }
              new RequestToken(handler);
              // For page 2 the URL becomes
              // "/api/Users/GetArticleFavorite?uid=<USERID>&pageindex=2&pagesize=20". If no USERID
              // is stored, uid is sent empty.
              RequestToken.getResult(url + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID","") + "&pageindex=" + page + "&pagesize=20" , getActivity(),mDialog);
          }
      }

      /**
       * This task only waits off the UI thread and then ends the refresh animation on the UI
       * thread.
       */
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
      // 数据显示控制器
      private android.os.Handler handler = new android.os.Handler() {
          @Override
          public void handleMessage(Message msg) {
              super.handleMessage(msg);
              // The dialog is dismissed before the switch, so any message code closes it, not just
              // 1.
              mDialog.dismiss();
              switch (msg.what) {
                  case 1:
                      String result = (String) msg.obj;
                      try {
                          // On page 1 the old rows are removed before parsing. If parsing then
                          // fails, the list is left empty.
                          if (page == 1) {
                              list.clear();
                              myAdapter.notifyDataSetChanged();
                          }
                          JSONArray jsonArray = new JSONObject(result).getJSONArray("result");
                          isLoad = true;
                          // An empty array, such as one past the last page, leaves the list
                          // unchanged.
                          if (jsonArray.length() != 0) {
                              listDan = new ArrayList<MyArticleInfo>();
                              // Each item must contain all six keys. A missing key throws, and the
                              // throw discards the whole batch because listDan is appended only
                              // after the loop completes.
                              for (int i = 0; i < jsonArray.length(); i++) {
                                  JSONObject jsObject = jsonArray.getJSONObject(i);
                                  MyArticleInfo info = new MyArticleInfo();
                                  info.setId(jsObject.getString("articleId"));
                                  info.setPic(jsObject.getString("imageUrl"));
                                  info.setTitle(jsObject.getString("title"));
                                  info.setSummary(jsObject.getString("summary"));
                                  info.setContent(jsObject.getString("content"));
                                  info.setZan(jsObject.getString("likeNumber"));
                                  listDan.add(info);
                              }
                              list.addAll(listDan);
                              myAdapter.notifyDataSetChanged();
                          }
                      } catch (JSONException e) {
                          // Malformed JSON is only logged, and the list keeps whatever it held at
                          // that point.
                          e.printStackTrace();
                      }
                      break;
              }
          }
      };

  }
