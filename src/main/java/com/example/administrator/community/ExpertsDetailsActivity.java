/*
 * Shows one expert's profile and a paged list of that expert's articles, and lets a logged-in
 * viewer follow or unfollow the expert. onCreate takes the expert id from the intent and the
 * viewer id from shared preferences, then sends two Volley requests: the profile response goes
 * through ToData and each article page through ArticleData, which appends to the list the adapter
 * shows. A tap on the follow area first asks the server for the current follow state, and
 * TextHandler then sends either the add or the delete request. AddHandler and DeleteHandler
 * restyle the button from the result. Pull-to-refresh resets or advances the page, and GetDataTask
 * closes the refresh header after one second.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.ExpertsDetailsAdapter;
import com.example.administrator.community.Bean.ExpertsDetailsInfo;
import com.example.administrator.community.View.MyListView;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.example.administrator.community.photo.ImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestTokenDelete;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家栏--专家详情
 */
public class ExpertsDetailsActivity extends Activity {
    /**
     * 请求的URL
     */
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Users/GetExpertList/";
    /**
     * These three paths have no base URL in front, unlike url and articleUrl, and are handed to
     * the RequestTokenMore and RequestTokenDelete helpers rather than built into Volley requests
     * here.
     */
    private String textUrl = "api/Users/TestIsAttention";
    private String addUrl = "api/Users/AddAttention";
    private String deleteUrl = "api/Users/DeleteAttention";
    /**
     * Queried with uid set to the expert's id, not the viewer's, plus page and size parameters
     * added in getArticleData.
     */
    private String articleUrl = XlzxUtil.HTTP_MAIN_URL + "api/Article/GetMyArticles";

    private RequestQueue mQueue;
    private MyListView experts_details_list;
    private ImageView experts_details_return;
    private PullToRefreshScrollView experts_details_scrollview;
    private ImageView experts_details_expertFace;
    private TextView experts_details_nick;
    private TextView experts_details_sex;
    private TextView experts_details_content;
    private ImageView experts_details_fiv;
    private TextView experts_details_ftv;
    private LinearLayout experts_details_focus_on;

    /**
     * id is the expert being shown; uid is the viewer, "0" when logged out, and the two are
     * compared so a viewer cannot follow themself.
     */
    private String id, uid = "0";

    /**
     * Page index sent as pageindex, starting at 1; pull-down sets it back to 1 and pull-up adds
     * one before the request.
     */
    private int page = 1;

    private ExpertsDetailsAdapter expertsDetailsAdapter;
    /**
     * Holds only the most recently parsed page; it is rebuilt for each non-empty response.
     */
    private List<ExpertsDetailsInfo> expertsDetailsInfoList;
    /**
     * Accumulates every loaded page and is the list the adapter was built on, so it must be
     * changed in place with clear and addAll, never reassigned.
     */
    private List<ExpertsDetailsInfo> loadingList = new ArrayList<>();

    // 是否关注
    private Handler TextHandler = new Handler() {
        // Created on the main thread with no looper argument, so responses posted here run on the
        // UI thread and may touch views directly.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The value 1 matches the one getTextData passes with this handler.
                case 1:
                    String data = (String) msg.obj;
                    Log.e("========", "=====result-" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("success").equals("true")) {
                            // This response uses the key isattention, while the profile response
                            // in ToData uses isAttention.
                            if (jsonObject.getJSONObject("result").getString("isattention").equals("false")) {
                                // A viewer whose id equals the expert's id gets a toast and no
                                // request; for example id "15" and uid "15" stop here.
                                if (id.equals(uid)) {
                                    WinToast.toast(ExpertsDetailsActivity.this, "不能关注自己");
                                    return;
                                }
                                // Not yet following, so the tap becomes a follow request.
                                getAddData();   // 调用关注
                            } else {
                                // Already following, so the same tap becomes an unfollow request.
                                getDeleteData();   // 调用取消关注
                            }
                        } else {
                            WinToast.toast(ExpertsDetailsActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 关注专家
    private Handler AddHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The value 2 matches the one getAddData passes with this handler.
                case 2:
                    String data = (String) msg.obj;
                    Log.e("========", "=====result-" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("success").equals("true")) {
                            // Same text, color and icon that ToData uses for a followed expert,
                            // keeping the two paths consistent.
                            experts_details_ftv.setText("已关注");
                            experts_details_ftv.setTextColor(getResources().getColor(R.color.wire));
                            experts_details_fiv.setImageResource(R.mipmap.icon_love_active);
                        } else {
                            WinToast.toast(ExpertsDetailsActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 取消关注
    private Handler DeleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The value 3 matches the one getDeleteData passes with this handler.
                case 3:
                    String data = (String) msg.obj;
                    Log.e("========", "=====result-" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("success").equals("true")) {
                            // Same unfollowed styling that ToData applies when isAttention is not
                            // "true".
                            experts_details_ftv.setText("关注");
                            experts_details_ftv.setTextColor(getResources().getColor(R.color.NavbarFont));
                            experts_details_fiv.setImageResource(R.mipmap.icon_love_zjzl);
                        } else {
                            WinToast.toast(ExpertsDetailsActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One-item list with the full avatar URL, filled in ToData and passed to ImagePagerActivity
     * when the avatar is tapped.
     */
    private ArrayList<String> image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_details);

        id = getIntent().getStringExtra("id");
        // Login is stored as the string "true"; any other value, including a missing key, counts
        // as logged out.
        if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) { // 用户未登录时
            uid = "0";
        } else {
            uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        }

        // The queue and views must exist before getData and getArticleData run, because their
        // responses add to the queue and write into views and the adapter made in initView.
        mQueue = VollyUtil.getQueue(this);
        initView();
        getData();
        getArticleData();
    }

    /**
     * 获取View对象
     */
    private void initView() {
        experts_details_list = (MyListView) findViewById(R.id.experts_details_list);
        experts_details_return = (ImageView) findViewById(R.id.experts_details_return);
        experts_details_scrollview = (PullToRefreshScrollView) findViewById(R.id.experts_details_scrollview);
        experts_details_ftv = (TextView) findViewById(R.id.experts_details_ftv);
        experts_details_expertFace = (ImageView) findViewById(R.id.experts_details_expertFace);
        experts_details_nick = (TextView) findViewById(R.id.experts_details_nick);
        experts_details_sex = (TextView) findViewById(R.id.experts_details_sex);
        experts_details_content = (TextView) findViewById(R.id.experts_details_content);
        experts_details_focus_on = (LinearLayout)
                findViewById(R.id.experts_details_focus_on);
        experts_details_fiv = (ImageView) findViewById(R.id.experts_details_fiv);

        experts_details_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Logged-out viewers are sent to LoginActivity instead of making any follow request.
        experts_details_focus_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    startActivity(new Intent(ExpertsDetailsActivity.this, LoginActivity.class));
                } else if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
                    startActivity(new Intent(ExpertsDetailsActivity.this, LoginActivity.class));
                } else {
                    // Asks the server for the current state instead of trusting the button label,
                    // so the toggle follows server data.
                    getTextData();
                }

            }
        });

        // BOTH enables pull-down to reload and pull-up to load the next page.
        experts_details_scrollview.setMode(PullToRefreshBase.Mode.BOTH);

        new Tools().inits(experts_details_scrollview);
        // The adapter keeps a reference to loadingList, which ArticleData later fills.
        expertsDetailsAdapter = new ExpertsDetailsAdapter(ExpertsDetailsActivity.this, loadingList);
        experts_details_list.setAdapter(expertsDetailsAdapter);
        experts_details_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing before the request means the page 1 response rebuilds the list instead
                // of adding to old items.
                loadingList.clear();
                page = 1;
                getArticleData();
                // The task only waits one second and then closes the refresh header; it does not
                // wait for the article response.
                new GetDataTask().execute();
                // Runs before any response arrives, so after pull-down the list shows empty until
                // ArticleData adds the new page.
                expertsDetailsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request, so from page 2 the next call sends pageindex=3.
                page += 1;
                getArticleData();
                new GetDataTask().execute();
                expertsDetailsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 调用专家信息
     */
    public void getData() {
        // With no network only a toast is shown and no profile request is sent.
        if (!ActivityUtil.isNetWorkAvailable(ExpertsDetailsActivity.this)) {
            WinToast.toast(ExpertsDetailsActivity.this, R.string.network_error_info);
        } else {
            // POST with the expert id in the path and the viewer as a query; id "7" and uid "0"
            // give GetExpertList/7?uid=0.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url + id + "?uid=" + uid,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.d("======", "response -> " + s);
                            ToData(s);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("====", volleyError.getMessage(), volleyError);
                }
            }) {
            };
            mQueue.add(stringRequest);
        }
    }

    /**
     * 专家信息数据
     *
     * @param s
     */
    private void ToData(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject jsonObjectData = jsonObject.getJSONObject("result");
            // An empty result object leaves every profile view unchanged.
            if (jsonObjectData.length() != 0) {
                String nickName = jsonObjectData.getString("nickName");
                String sex = jsonObjectData.getString("sex");
                String expertFace = jsonObjectData.getString("expertFace");
                String summary = jsonObjectData.getString("summary");
                String isAttention = jsonObjectData.getString("isAttention");

                if (expertFace != null && !expertFace.equals("")) {
                    // The first three characters of the returned path are dropped before the image
                    // base URL is added; "xyzpic/a.jpg" becomes HTTP_IMAGE_URL + "pic/a.jpg".
                    expertFace = XlzxUtil.HTTP_IMAGE_URL + expertFace.substring(3);
                    Log.i("", "" + expertFace);
                    image = new ArrayList<>();
                    image.add(expertFace);
                    ImageLoader.getInstance().displayImage(expertFace, experts_details_expertFace);
                } else {
                    experts_details_expertFace.setImageResource(R.mipmap.icon_normal_image);
                }
                experts_details_nick.setText(nickName);
                // Code "1" shows male, "2" shows female, and any other value shows as undisclosed.
                if (sex.equals("1")) {
                    experts_details_sex.setText("男");
                } else if (sex.equals("2")) {
                    experts_details_sex.setText("女");
                } else {
                    experts_details_sex.setText("保密");
                }
                // org.json's getString turns a JSON null into the text "null", which is shown here
                // as an empty summary.
                if(summary.equals("null")){
                    experts_details_content.setText("");
                }else{
                    experts_details_content.setText(summary);
                }
                // Sets the initial follow styling; later changes come only from AddHandler and
                // DeleteHandler.
                if (isAttention.equals("true")) {
                    experts_details_ftv.setText("已关注");
                    experts_details_ftv.setTextColor(getResources().getColor(R.color.wire));
                    experts_details_fiv.setImageResource(R.mipmap.icon_love_active);
                } else {
                    experts_details_ftv.setText("关注");
                    experts_details_ftv.setTextColor(getResources().getColor(R.color.NavbarFont));
                    experts_details_fiv.setImageResource(R.mipmap.icon_love_zjzl);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tapping the avatar opens the pager at index 0 of the one-item image list.
        experts_details_expertFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExpertsDetailsActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", image);
                intent.putExtra("image_index", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * 专家的文章信息
     */
    public void getArticleData() {
        // Uses the constructor without a method argument, so this is a GET; page 2 sends
        // pageindex=2&pagesize=10.
        StringRequest stringRequest = new StringRequest(articleUrl + "?uid=" + id + "&isShort=true"
                + "&pageindex=" + page + "&pagesize=10",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("=============", "==========s---" + s);
                        ArticleData(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("=============", "==========volleyError---" + volleyError);

            }
        });
        mQueue.add(stringRequest);
    }

    /**
     * 专家的文章信息数据
     *
     * @param s
     */
    private void ArticleData(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            // An empty page adds nothing, so pulling up past the last page leaves the list as it
            // is while page still grows.
            if (jsonArray.length() != 0) {
                expertsDetailsInfoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ExpertsDetailsInfo expertsDetailsInfo = new ExpertsDetailsInfo();
                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                    // Each field is read with getString, so a missing key throws and the whole
                    // page is dropped, because addAll runs only after the loop ends.
                    expertsDetailsInfo.setId(jsonObjectData.getString("id"));
                    expertsDetailsInfo.setTitle(jsonObjectData.getString("title"));
                    expertsDetailsInfo.setIsShortSententce(jsonObjectData.getString("isShortSententce"));
                    expertsDetailsInfo.setIsRecommend(jsonObjectData.getString("isRecommend"));
                    expertsDetailsInfo.setIsVideo(jsonObjectData.getString("isVideo"));
                    expertsDetailsInfo.setImageUrl(jsonObjectData.getString("imageUrl"));
                    expertsDetailsInfo.setCreatedDate(jsonObjectData.getString("createdDate"));
                    expertsDetailsInfo.setSummary(jsonObjectData.getString("summary"));

                    expertsDetailsInfoList.add(expertsDetailsInfo);
                }

                // Appends the new page to what is already shown; after a pull-down clear this is
                // the first page again.
                loadingList.addAll(expertsDetailsInfoList);
                expertsDetailsAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取专家关注数据
     */
    public void getTextData() {
        if (!ActivityUtil.isNetWorkAvailable(ExpertsDetailsActivity.this)) {
            WinToast.toast(ExpertsDetailsActivity.this, R.string.network_error_info);
        } else {
            // The helper is given TextHandler and, as the last argument, 1, the value that
            // handler's switch acts on.
            RequestTokenMore requestToken = new RequestTokenMore(TextHandler);
            // uid carries the expert's id and nowuid the viewer's, the reverse of the names used
            // for the fields here.
            requestToken.postResult(textUrl + "?uid=" + id
                    + "&nowuid=" + uid, ExpertsDetailsActivity.this, null, null, 1);
        }
    }

    /**
     * 提交关注数据
     */
    public void getAddData() {
        if (!ActivityUtil.isNetWorkAvailable(ExpertsDetailsActivity.this)) {
            WinToast.toast(ExpertsDetailsActivity.this, R.string.network_error_info);
        } else {
            // The body sends the viewer as fromUserId and the expert as toUserId.
            Map<String, String> map = new Hashtable<>();
            map.put("fromUserId", uid);
            map.put("toUserId", id);
            RequestTokenMore requestToken = new RequestTokenMore(AddHandler);
            requestToken.postResult(addUrl, ExpertsDetailsActivity.this, null, map, 2);
        }
    }

    /**
     * 提交取消关注
     */
    public void getDeleteData() {
        if (!ActivityUtil.isNetWorkAvailable(ExpertsDetailsActivity.this)) {
            WinToast.toast(ExpertsDetailsActivity.this, R.string.network_error_info);
        } else {
            // The delete helper is given DeleteHandler and 3, the value that handler's switch acts
            // on.
            RequestTokenDelete requestToken = new RequestTokenDelete(DeleteHandler);
            requestToken.deleteResult(deleteUrl + "?uid=" + id + "&nowuid="
                    + uid, ExpertsDetailsActivity.this, null, null, 3);
        }
    }

    /**
     * PullToRefreshScrollView
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        /**
         * Sleeps one second off the main thread, ignores interruption, and returns nothing useful.
         */
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after the delay and closes the pull-to-refresh header
            // started by either pull direction.
            experts_details_scrollview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
