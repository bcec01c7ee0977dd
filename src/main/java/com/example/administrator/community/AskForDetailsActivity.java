/*
 * Shows one question with its paged list of answers and lets a logged-in user post a new answer.
 * onCreate reads the question id, then getProblemData loads the question header. ProblemData fills
 * the header and only then calls getListData, which appends one page of answers to loadingList,
 * the list shared with the adapter. Pull-down resets to page 1 and pull-up moves to the next page,
 * and both go back through getProblemData. A posted answer goes through RequestTokenMore, and its
 * result comes back to AddAnswerHandler, which reloads from page 1.
 */
package com.example.administrator.community;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Adapter.AskForDetailsAdapter;
import com.example.administrator.community.Bean.AskQuestionsInfo;
import com.example.administrator.community.Bean.AskforDatailsFragmentInfo;
import com.example.administrator.community.Utils.Utils;
import com.example.administrator.community.View.MyListView;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.example.administrator.community.View.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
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

public class AskForDetailsActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView ask_for_datails_return;
    private Button ask_for_datails_add;
    private PullToRefreshScrollView ask_for_datails_pull;
    private RoundImageView ask_for_datails_face;
    private TextView ask_for_datails_nickName;
    private TextView ask_for_datails_gradeName;
    private TextView ask_for_datails_createdDate;
    private TextView ask_for_datails_title;
    private MyListView ask_for_datails_myList;

    private AskForDetailsAdapter askForDetailsAdapter;
    /**
     * Backing list owned by askForDetailsAdapter; it is only cleared or appended to, never
     * replaced, so the adapter keeps seeing the same instance.
     */
    private List<AskforDatailsFragmentInfo> loadingList = new ArrayList<>();
    /**
     * The question id is appended directly to this URL and to listUrl, so id must be set before
     * any request is built.
     */
    private String problemUrl = XlzxUtil.HTTP_MAIN_URL  +  "api/Problem/GetProblemInfoOutput/";
    private String listUrl = XlzxUtil.HTTP_MAIN_URL  +  "api/Problem/GetProblemInfo/";
    private String url = XlzxUtil.HTTP_MAIN_URL + "api/Users/GetUserInfo/";
    private String id;
    private String uid;
    private RequestQueue mQueue;
    private List<AskforDatailsFragmentInfo> askforDatailsFragmentInfoList;
    private Dialog dialog;
    private TextView dialog_answer;
    private EditText dialog_content;
    /**
     * Relative path handed to RequestTokenMore.postResult, unlike the other URLs, which are
     * prefixed with XlzxUtil.HTTP_MAIN_URL here.
     */
    private String addUrl = "api/Problem/AddAnswer";
    /**
     * One-based page index sent as pageindex with a fixed page size of 10.
     */
    private int page = 1;
    /**
     * Static and public, overwritten by every question response in ProblemData with the asker's
     * user id.
     */
    public static String userid;
    /**
     * Set from the question response and copied into every answer item built in ListData.
     */
    private String typeName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_details);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // A user who is not logged in gets uid "0"; AddAnswer re-reads USERID itself before
        // posting.
        if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true")) {
            uid = "0";
        } else {
            uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        }
        mQueue = VollyUtil.getQueue(this);
        // Views must be bound before getProblemData, because its response writes to them; Volley
        // delivers that response on the main thread after onCreate returns, so the adapter created
        // in staRefresh also exists by then.
        initView();
        getProblemData();
        staRefresh();
    }

    private void staRefresh() {
        // BOTH enables pull-down and pull-up on the same scroll view.
        ask_for_datails_pull.setMode(PullToRefreshBase.Mode.BOTH);
        Tools tools = new Tools();
        tools.inits(ask_for_datails_pull);
        // The adapter wraps loadingList itself, so later clear and addAll calls followed by
        // notifyDataSetChanged are all it needs to redraw.
        askForDetailsAdapter = new AskForDetailsAdapter(AskForDetailsActivity.this, loadingList);
        ask_for_datails_myList.setAdapter(askForDetailsAdapter);
        ask_for_datails_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing and notifying right away shows an empty list until the reload of the
                // question and page 1 arrives through getProblemData and ListData.
                loadingList.clear();
                page = 1;
                getProblemData();
                // GetDataTask only ends the refresh animation after a fixed delay, whether or not
                // the network requests have finished.
                new GetDataTask().execute();
                askForDetailsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // page advances only when online, since getProblemData just shows a toast offline,
                // so a failed pull-up does not skip a page. Example: after page 1 with 10 items, a
                // pull-up requests pageindex=2 and ListData appends up to 10 more.
                if (ActivityUtil.isNetWorkAvailable(AskForDetailsActivity.this)) {
                    page++;
                }
                getProblemData();
                new GetDataTask().execute();
                askForDetailsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sleeps about one second in the background and then, on the UI thread, calls
     * onRefreshComplete to hide the pull indicator; an interrupt just ends the wait early.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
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
            ask_for_datails_pull.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    private void initView() {
        ask_for_datails_return = (ImageView)findViewById(R.id.ask_for_datails_return);
        ask_for_datails_return.setOnClickListener(this);
        ask_for_datails_add = (Button)findViewById(R.id.ask_for_datails_add);
        ask_for_datails_add.setOnClickListener(this);
        ask_for_datails_pull = (PullToRefreshScrollView)findViewById(R.id.ask_for_datails_pull);
        ask_for_datails_myList = (MyListView)findViewById(R.id.ask_for_datails_myList);
        ask_for_datails_face = (RoundImageView)findViewById(R.id.ask_for_datails_face);
        ask_for_datails_nickName = (TextView)findViewById(R.id.ask_for_datails_nickName);
        ask_for_datails_gradeName = (TextView)findViewById(R.id.ask_for_datails_gradeName);
        ask_for_datails_createdDate = (TextView)findViewById(R.id.ask_for_datails_createdDate);
        ask_for_datails_title = (TextView)findViewById(R.id.ask_for_datails_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_for_datails_return:
                finish();
                break;
            case R.id.ask_for_datails_add:
                answerDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new bottom-anchored dialog on each tap of the add button and stores it in the
     * dialog field, which AddAnswerHandler later dismisses.
     */
    private void answerDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_answer_item, null);
        dialog = new Dialog(this, R.style.dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // 设置x,y,系统默认为屏幕中心原点
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        // 设置在底部显示,即原点在左下角.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        dialog_answer = (TextView) view.findViewById(R.id.dialog_answer);
        dialog_content = (EditText)view.findViewById(R.id.dialog_content);
        // Not logged in opens the login screen and leaves the dialog open. When Utils.isEmpty
        // reports the text empty, the dialog is only closed; otherwise the answer is posted.
        dialog_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "").equals("true") ) {
                    startActivity(new Intent(AskForDetailsActivity.this, LoginActivity.class));
                } else {
                    if (Utils.isEmpty(dialog_content.getText().toString())) {
                        dialog.dismiss();
                    } else {
                        AddAnswer();
                    }
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // 使Dialog的宽度接近屏幕宽度
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
        // Width is the display width divided by 1.05 and truncated, e.g. 1080 / 1.05 = 1028.57,
        // giving 1028 pixels. It is written to the window attributes after show().
        lps.width = (int)(display.getWidth() / 1.05); //设置宽度
        dialog.getWindow().setAttributes(lps);
    }

    /**
     * Offline shows a toast and sends nothing. Otherwise the user id is re-read at send time, so a
     * login that happened while the dialog was open is used.
     */
    private void AddAnswer() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            String Content = dialog_content.getText().toString();
            uid = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
            // Hashtable throws NullPointerException on null values, so id from the intent and the
            // stored user id must be non-null here.
            Map<String, String> params = new Hashtable<String, String>();
            params.put("uid", uid);
            params.put("problemId", id);
            params.put("answerContent", Content);
            // The handler is given to the RequestTokenMore constructor before the static
            // postResult call, which carries the form parameters.
            new RequestTokenMore(AddAnswerHandler);
            RequestTokenMore.postResult(addUrl, AskForDetailsActivity.this, null, params, 1);
        }
    }

    /**
     * Created as a field initializer, so it is bound to the main thread's looper and can touch
     * views directly. It reacts only to msg.what 1, whose obj is the raw response text.
     */
    private Handler AddAnswerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String)msg.obj;
                    Log.e("========", "=====result-" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A response without a success key throws JSONException, which is only
                        // printed, and the dialog stays open.
                        String success = jsonObject.getString("success");
                        // On success, the answer list is cleared and reloaded from the first
                        // page through getProblemData, then the dialog closes. A "false" result
                        // shows the server message and keeps the dialog open.
                        if (success.equals("true")) {
                            loadingList.clear();
                            page = 1;
                            getProblemData();
                            dialog.dismiss();
                            askForDetailsAdapter.notifyDataSetChanged();
                        } else if (success.equals("false")) {
                            WinToast.toast(AskForDetailsActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Requests the question by id; offline shows a toast and queues nothing. A success goes to
     * ProblemData, and a Volley error is only logged, so the header and answers stay as they were.
     */
    public void getProblemData() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            StringRequest stringRequest = new StringRequest(problemUrl + id, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("=============", "==========s---" + s);
                    ProblemData(s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("=============", "==========volleyError---" + volleyError);
                }
            });
            mQueue.add(stringRequest);
        }
    }

    private void ProblemData(String s) {
        String userId = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            // An empty result object updates nothing and does not load answers, though the face
            // click listener below is still attached.
            JSONObject jsonObjectData = jsonObject.getJSONObject("result");
            if (jsonObjectData.length() != 0) {
                AskQuestionsInfo askQuestionsInfo = new AskQuestionsInfo();
                askQuestionsInfo.setId(jsonObjectData.getString("id"));
                userid = jsonObjectData.getString("userId");
                askQuestionsInfo.setUserId(jsonObjectData.getString("userId"));
                askQuestionsInfo.setFace(jsonObjectData.getString("face"));
                askQuestionsInfo.setNickName(jsonObjectData.getString("nickName"));
                askQuestionsInfo.setGradeName(jsonObjectData.getString("gradeName"));
                askQuestionsInfo.setCreatedDate(jsonObjectData.getString("createdDate"));
                askQuestionsInfo.setTitle(jsonObjectData.getString("title"));
                askQuestionsInfo.setTypeName(jsonObjectData.getString("typeName"));
                // A non-empty face value is loaded as an image URL by ImageLoader; an empty one
                // shows the default head.
                if (askQuestionsInfo.getFace() != null && !askQuestionsInfo.getFace().equals("")) {
                    String urlPhoto = askQuestionsInfo.getFace();
                    Log.i("", "" + urlPhoto);
                    ImageLoader.getInstance().displayImage(urlPhoto, ask_for_datails_face);
                } else {
                    ask_for_datails_face.setImageResource(R.mipmap.default_head);
                }
                userId = askQuestionsInfo.getUserId();
                typeName = askQuestionsInfo.getTypeName();
                // The add-answer button becomes visible only after a question has been parsed.
                ask_for_datails_add.setVisibility(View.VISIBLE);
                // Android's org.json getString turns a JSON null into the text "null", so these
                // checks show an empty field instead of that word.
                if (askQuestionsInfo.getNickName().equals("null")) {
                    ask_for_datails_nickName.setText("");
                } else {
                    ask_for_datails_nickName.setText(askQuestionsInfo.getNickName());
                }

                if (askQuestionsInfo.getGradeName().equals("null")) {
                    ask_for_datails_gradeName.setText("");
                } else {
                    ask_for_datails_gradeName.setText(askQuestionsInfo.getGradeName());
                }

                if (askQuestionsInfo.getCreatedDate().equals("null")) {
                    ask_for_datails_createdDate.setText("");
                } else {
                    // Drops the last three characters of the created date, e.g. a 19-character
                    // value is shown as its first 16. A value shorter than three characters would
                    // throw StringIndexOutOfBoundsException.
                    ask_for_datails_createdDate.setText(askQuestionsInfo.getCreatedDate().substring(0, askQuestionsInfo.getCreatedDate().length() - 3));
                }
                if (askQuestionsInfo.getTitle().equals("null")) {
                    ask_for_datails_title.setText("");
                } else {
                    ask_for_datails_title.setText(askQuestionsInfo.getTitle());
                }
                // The answer list is fetched only from here, so typeName is always set before
                // ListData copies it into items.
                getListData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // finalUserId stays null when parsing failed or the result was empty. Each question
        // response replaces the face click listener with one bound to the latest user id.
        final String finalUserId = userId;
        ask_for_datails_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(finalUserId);
            }
        });
    }

    /**
     * Looks up the user and opens a profile screen by userType. "0" opens UserInformationActivity
     * with the id, and "1" opens ConsultingInformationActivity with the id and isFree. Any other
     * type, an empty result or a network error does nothing.
     */
    private void openUserProfile(String userId) {
        RequestQueue requestQueue = VollyUtil.getQueue(this);
        StringRequest stringRequest = new StringRequest(url + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String success = jsonObject.getString("success");
                    if (success.equals("false")) {
                        WinToast.toast(AskForDetailsActivity.this, jsonObject.getString("msg"));
                    } else {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("result");
                        if (jsonObjectData.length() != 0) {
                            String userType = jsonObjectData.getString("userType");
                            // This local id shadows the activity's question id field within this
                            // callback.
                            String id = jsonObjectData.getString("id");
                            String isFree = jsonObjectData.getString("isFree");
                            if (userType.equals("0")) {
                                startActivity(new Intent(AskForDetailsActivity.this, UserInformationActivity.class).putExtra("id", id));
                            } else if (userType.equals("1")) {
                                startActivity(new Intent(AskForDetailsActivity.this, ConsultingInformationActivity.class)
                                        .putExtra("id", id).putExtra("isFree", isFree));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(stringRequest);
    }

    public void getListData() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // Example URL tail: listUrl + id + "?pageindex=2&pagesize=10" for the second page.
            StringRequest stringRequest = new StringRequest(listUrl + id + "?pageindex=" + page + "&pagesize=10", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("=============", "==========s---" + s);
                    ListData(s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("=============", "==========volleyError---" + volleyError);
                }
            });
            mQueue.add(stringRequest);
        }
    }

    /**
     * Parses one page of answers into a temporary list and appends it to loadingList only after
     * every item parsed. A missing key in any item throws JSONException and drops the whole page.
     */
    private void ListData(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String success = jsonObject.getString("success");
            if (success.equals("false")) {
                WinToast.toast(this, jsonObject.getString("msg"));
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // An empty array appends nothing, so pulling up past the last page leaves the list
                // unchanged while page stays advanced.
                if (jsonArray.length() != 0) {
                    askforDatailsFragmentInfoList = new ArrayList<AskforDatailsFragmentInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AskforDatailsFragmentInfo askforDatailsFragmentInfo = new AskforDatailsFragmentInfo();
                        JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                        askforDatailsFragmentInfo.setId(jsonObjectData.getString("id"));
                        askforDatailsFragmentInfo.setUserId(jsonObjectData.getString("userId"));
                        askforDatailsFragmentInfo.setFace(jsonObjectData.getString("face"));
                        askforDatailsFragmentInfo.setNickName(jsonObjectData.getString("nickName"));
                        askforDatailsFragmentInfo.setGradeName(jsonObjectData.getString("gradeName"));
                        askforDatailsFragmentInfo.setLikeNumber(jsonObjectData.getString("likeNumber"));
                        askforDatailsFragmentInfo.setAnswerContent(jsonObjectData.getString("answerContent"));
                        askforDatailsFragmentInfo.setIsExpert(jsonObjectData.getString("isExpert"));
                        askforDatailsFragmentInfo.setIsAdoption(jsonObjectData.getString("isAdoption"));
                        askforDatailsFragmentInfo.setTypeName(typeName);
                        askforDatailsFragmentInfoList.add(askforDatailsFragmentInfo);
                    }
                    // Items are appended, not replaced, so each page adds to earlier ones; the
                    // clear calls on refresh and after posting are what start the list over.
                    loadingList.addAll(askforDatailsFragmentInfoList);
                    askForDetailsAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
