/*
 * Shows one forum topic's detail page (author, content, images, counters and a paged comment list)
 * and lets the user like, collect, comment, share, open the author's profile or enter the topic's
 * group chat. onCreate reads the topic id, sends the detail, comment and image requests, then
 * wires the adapter and pull-to-refresh. Every request carries a numeric code, and mTopicHandler
 * switches on that same code to update the views and the shared state (topicDetailVO,
 * commentReplyList, topicImageList, urls, page). The click handlers read topicDetailVO, so
 * collect, like, avatar and group-chat taps do nothing until the detail reply (code 2) has filled
 * it.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.community.Adapter.CommentReplyAdapter;
import com.example.administrator.community.Bean.CommentReplyVO;
import com.example.administrator.community.Bean.TopicDetailVO;
import com.example.administrator.community.Bean.TopicImageVO;
import com.example.administrator.community.Utils.ImageCycleView2;
import com.example.administrator.community.View.MyListView;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.example.administrator.community.photo.ImagePagerActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.app.DemoContext;
import io.rong.app.model.QueryToics;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;
import io.rong.app.utils.RequestTokenDelete;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情Activity类
 */
public class TopicActivity extends Activity implements View.OnClickListener {

    /**
     * Comment list inside the scroll view. Its rows come from commentReplyAdapter, which is backed
     * by commentReplyList.
     */
    private MyListView mLvComment;
    ImageView topic_return;
    /**
     * Outer pull-to-refresh scroll view. Pulling down reloads comment page 1, and pulling up loads
     * the next page.
     */
    private PullToRefreshScrollView mTopicDetailsScrollview;
    /**
     * mLlMessage is the comment button in the bottom option bar. ll_message is the text input row,
     * which the layout listener shows only while the soft keyboard appears open.
     */
    private LinearLayout mLlMessage, ll_message;
    private Button btn_send;
    private EditText mEdMessage;
    /**
     * Comment count label, set from commentNumber in the detail reply.
     */
    static TextView mTvMessge;
    private LinearLayout mLlCollect;
    /**
     * Collect count label. Replies 3 and 4 parse its current text as an integer and write back
     * that value plus or minus one.
     */
    static TextView mTvCollect;
    private ImageView mIvCollect;
    private LinearLayout mLlLike;
    /**
     * Like count label. A successful like reply parses its text and writes back the value plus
     * one, so it must hold an integer such as the likeNumber set in case 2.
     */
    static TextView mTvLike;
    private ImageView mIvLike;
    private ImageView mIvHead;
    private TextView mTvNick;
    private LinearLayout mLlGerde;
    private TextView mTvGrade;
    private ImageView mIconQun;
    private TextView mTvData;
    private TextView mTvLabel;
    private TextView mTvMotto;
    /**
     * Image carousel, used only when the topic has two or more images.
     */
    private ImageCycleView2 mIvTopicFace;
    /**
     * Single image view, used only when the topic has exactly one image. Tapping it opens the
     * image browser at index 0.
     */
    private ImageView mIvTopicface;
    private ImageView topic_access;
    /**
     * Parsed detail reply, null until case 2 runs. After a successful like or collect reply, its
     * isLike and isFavorite strings are changed locally so the next tap picks the right request
     * without reloading.
     */
    private TopicDetailVO topicDetailVO;
    /**
     * Holds only the most recently created loading dialog. getData, getCommentData and
     * getTopicImage each replace it.
     */
    private LoadingDialog dialog;
    private String topicId = "";
    /**
     * Sent as the uid query value in getData. It is the stored user id when logged in and "0" for
     * guests.
     */
    private String userId = "";
    /**
     * Base path for the detail request. getData appends the topic id and the uid query.
     */
    private String url = "/api/Topic/GetTopicsModel/";
    private CommentReplyAdapter commentReplyAdapter;
    /**
     * Shared by the handler and commentReplyAdapter. onCreate replaces this list before
     * implementList hands it to the adapter. If it were reassigned afterwards, the adapter would
     * keep showing the old list.
     */
    private List<CommentReplyVO> commentReplyList = new ArrayList<>();

    /**
     * Null until the image reply (code 7) arrives. Each such reply builds a new list. The share
     * click reads it to pick a thumbnail.
     */
    private List<TopicImageVO> topicImageList;

    LinearLayout mLlShare;
    private LinearLayout mLlPtion;
    private LinearLayout mLlLt;
    private LinearLayout mLlImage;
    private RelativeLayout imageLayout;
    private LinearLayout ll;
    /**
     * One animation shared by the like "+1" label and the collect "+1"/"-1" label.
     */
    private Animation animation;
    private TextView textView;
    private TextView mCollectAnimation;

    /**
     * Full image URLs handed to the image browser. Case 7 appends one URL per topic image to this
     * list.
     */
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * Share thumbnail, rebuilt on every share click.
     */
    UMImage urlImage;

    /**
     * 社区详情页数据的处理
     */
    protected Handler mTopicHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the code passed to the request helper, and msg.obj holds the raw JSON
            // text of the response. Messages on this main-looper handler are always handled after
            // onCreate returns, so commentReplyAdapter exists before the first comment reply is
            // processed.
            switch (msg.what) {
                case 1://发送点赞请求的返回数据
                    // Code 1: reply to the like POST sent from onClick.
                    String result = (String) msg.obj;
                    try {
                        JSONObject jb = new JSONObject(result);
                        String success = jb.getString("success");
                        if (success.equals("true")) {
                            mLlLike.setEnabled(true);
                            mIvLike.setImageResource(R.mipmap.icon_praise_organge);
                            // For example, a label of "12" becomes "13".
                            mTvLike.setText((Integer.parseInt(mTvLike.getText().toString()) + 1) + "");
                            // Marks the topic as liked locally, so another tap goes to the
                            // "already liked" branch in onClick instead of sending a second
                            // request.
                            topicDetailVO.result.isLike = "true";
                            // Shows the floating label, plays the shared animation and hides the
                            // label again 1000 ms later.
                            textView.setVisibility(View.VISIBLE);
                            textView.startAnimation(animation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setVisibility(View.GONE);
                                }
                            }, 1000);
                        } else {
                            // The button was disabled when the request was sent. It is re-enabled
                            // here so the user can retry after a failed reply.
                            mLlLike.setEnabled(true);
                            WinToast.toast(TopicActivity.this, jb.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2://获取详情动态的返回数据
                    // Code 2: topic detail reply, parsed with Gson into topicDetailVO.
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    // topicDetailVO is assigned before success is checked. After a failed reply
                    // the object is therefore non-null while result may be null, which is why the
                    // click guards test both.
                    topicDetailVO = gson.fromJson(json, TopicDetailVO.class);
                    if (topicDetailVO.success.equals("false")) {
                        WinToast.toast(TopicActivity.this, topicDetailVO.msg);
                    } else {
                        mTvNick.setText(topicDetailVO.result.nickName);
                        // A null or empty avatar URL falls back to the default icon.
                        if (topicDetailVO.result.face != null && !topicDetailVO.result.face.equals("")) {
                            ImageLoader.getInstance().displayImage(topicDetailVO.result.face, mIvHead);
                        } else {
                            mIvHead.setImageResource(R.mipmap.icon_normal);
                        }
                        // A null or empty grade hides the whole grade row.
                        if (topicDetailVO.result.gradeName != null && !topicDetailVO.result.gradeName.equals("")) {
                            mTvGrade.setText(topicDetailVO.result.gradeName);
                        } else {
                            mLlGerde.setVisibility(View.GONE);
                        }
                        mTvGrade.setText(topicDetailVO.result.gradeName);
                        // Only the exact string "true" shows the group-chat row and its icon. Any
                        // other value hides both.
                        if (topicDetailVO.result.isGroup.equals("true")) {
                            mLlLt.setVisibility(View.VISIBLE);
                            mIconQun.setImageResource(R.mipmap.icon_qun);
                        } else {
                            mLlLt.setVisibility(View.GONE);
                            mIconQun.setVisibility(View.GONE);
                        }
                        mTvData.setText(topicDetailVO.result.createdDate);
                        mTvLabel.setText(topicDetailVO.result.tagName);
                        // For a topic marked good, the four characters "icon" are covered by an
                        // ImageSpan of the gold badge. A space and the content are appended after
                        // them, so the badge appears in front of the text.
                        if (topicDetailVO.result.isGood.equals("true")) {
                            BitmapFactory.Options options=new BitmapFactory.Options();
                            options.inSampleSize = 0;
                            // The badge bitmap is decoded from resources each time a good topic's
                            // detail arrives.
                            Bitmap b= BitmapFactory.decodeResource(getResources(),R.mipmap.icon_gold,options);
                            ImageSpan imgSpan = new ImageSpan(TopicActivity.this,b);
                            SpannableString spanString = new SpannableString("icon");
                            spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvMotto.setText(spanString);
                            mTvMotto.append(" ");
                            mTvMotto.append(topicDetailVO.result.content);

                        } else {
                            mTvMotto.setText(topicDetailVO.result.content);
                        }
                        // Counts arrive as strings and are shown as they are. The later plus or
                        // minus one updates parse these same labels back into integers.
                        mTvMessge.setText(topicDetailVO.result.commentNumber);
                        // Only the active collect icon is set here. Otherwise the icon stays
                        // whatever it was before.
                        if (topicDetailVO.result.isFavorite.equals("true")) {
                            mIvCollect.setImageResource(R.mipmap.icon_love_active);
                        }
                        mTvCollect.setText(topicDetailVO.result.collectNumber);
                        mTvLike.setText(topicDetailVO.result.likeNumber);
                    }
                    break;
                case 3://发送收藏的返回数据
                    // Code 3: reply to adding the topic to favourites.
                    String result3 = (String) msg.obj;
                    try {
                        JSONObject jb = new JSONObject(result3);
                        String success = jb.getString("success");
                        if (success.equals("true")) {
                            mIvCollect.setImageResource(R.mipmap.icon_love_active);
                            // For example, a label of "5" becomes "6". The same floating label
                            // then shows "+1" with the shared animation for 1000 ms.
                            mTvCollect.setText((Integer.parseInt(mTvCollect.getText().toString()) + 1) + "");
                            mCollectAnimation.setVisibility(View.VISIBLE);
                            mCollectAnimation.setText("+1");
                            mCollectAnimation.startAnimation(animation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCollectAnimation.setVisibility(View.GONE);
                                }
                            }, 1000);
                            // Flips the local flag so the next collect tap sends the DELETE
                            // request (code 4).
                            topicDetailVO.result.isFavorite = "true";
                        } else {
                            WinToast.toast(TopicActivity.this, jb.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4://取消收藏返回的数据
                    // Code 4: reply to removing the favourite. This case mirrors code 3, with the
                    // plain icon, "-1", and isFavorite set back to "false".
                    String result4 = (String) msg.obj;
                    try {
                        JSONObject jb = new JSONObject(result4);
                        String success = jb.getString("success");
                        if (success.equals("true")) {
                            mIvCollect.setImageResource(R.mipmap.icon_love);
                            // For example, a label of "6" becomes "5".
                            mTvCollect.setText((Integer.parseInt(mTvCollect.getText().toString()) - 1) + "");
                            mCollectAnimation.setVisibility(View.VISIBLE);
                            mCollectAnimation.setText("-1");
                            mCollectAnimation.startAnimation(animation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCollectAnimation.setVisibility(View.GONE);
                                }
                            }, 1000);
                            topicDetailVO.result.isFavorite = "false";
                        } else {
                            WinToast.toast(TopicActivity.this, jb.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5://评论列表数据的返回数据
                    // Code 5: one page of comments. Each element of the "result" array becomes a
                    // CommentReplyVO, which is appended to the shared list.
                    String result5 = (String) msg.obj;
                    // Page 1 means a fresh load, so old comments are dropped before the page is
                    // appended. Later pages only append.
                    if (page == 1) {
                        commentReplyList.clear();
                        commentReplyAdapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result5);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // An empty array adds nothing. On page 1 the list was already cleared
                        // above, so the list shows no comments. On later pages the earlier
                        // comments stay.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CommentReplyVO commentReplyMessage = new CommentReplyVO();
                                JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                                commentReplyMessage.setId(jsonObjectData.getString("id"));
                                commentReplyMessage.setTopicId(jsonObjectData.getString("topicId"));
                                commentReplyMessage.setUserId(jsonObjectData.getString("userId"));
                                commentReplyMessage.setUserName(jsonObjectData.getString("userName"));
                                commentReplyMessage.setFace(jsonObjectData.getString("face"));
                                commentReplyMessage.setGradeName(jsonObjectData.getString("gradeName"));
                                commentReplyMessage.setContent(jsonObjectData.getString("content"));
                                commentReplyMessage.setCreatedBy(jsonObjectData.getString("createdBy"));
                                commentReplyMessage.setCreatedDate(jsonObjectData.getString("createdDate"));
                                commentReplyList.add(commentReplyMessage);
                            }
                            // The adapter is refreshed only when the list holds at least one
                            // comment after this page is added.
                            if (commentReplyList.size()!=0){
                                commentReplyAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6://发表评论后返回的数据
                    // Code 6: reply to posting a comment. On success, page is reset to 1 and the
                    // comments are reloaded, so case 5 clears the list and shows the first page
                    // with the new comment.
                    String result6 = (String) msg.obj;
                    try {
                        JSONObject jb = new JSONObject(result6);
                        String success = jb.getString("success");
                        if (success.equals("true")) {
                            page = 1;
                            getCommentData();
                        } else {
                            WinToast.toast(TopicActivity.this, jb.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7://获取帖子图片返回的数据
                    // Code 7: topic image list. It fills topicImageList and urls, then picks the
                    // single view or the carousel.
                    String result7 = (String) msg.obj;
                    try {
                        topicImageList = new ArrayList<TopicImageVO>();
                        JSONObject jsonObject = new JSONObject(result7);
                        String success = jsonObject.getString("success");
                        if (success.equals("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // With no images, the whole image area is hidden and handleMessage
                            // returns early.
                            if (jsonArray.length()==0){
                                mLlImage.setVisibility(View.GONE);
                                return;
                            }
                            mLlImage.setVisibility(View.VISIBLE);
                            for (int i = 0; i<jsonArray.length(); i++){
                                TopicImageVO topicImage = new TopicImageVO();
                                JSONObject object =  (JSONObject) jsonArray.get(i);
                                topicImage.setId(object.getString("id"));
                                topicImage.setTopicId(object.getString("topicId"));
                                topicImage.setImageUrl(object.getString("imageUrl"));
                                topicImage.setCreatedBy(object.getString("createdBy"));
                                topicImage.setCreatedDate(object.getString("createdDate"));
                                topicImageList.add(topicImage);
                            }
                            // Exactly one image goes to the plain ImageView and the carousel is
                            // hidden. Two or more go to the carousel, whose taps open the browser
                            // at the tapped position.
                            if (topicImageList.size()==1){
                                imageLayout.setVisibility(View.GONE);
                                mIvTopicface.setVisibility(View.VISIBLE);
                                // If the only image has a null or empty URL, the single view is
                                // hidden and no URL is added to urls.
                                if (topicImageList.get(0).getImageUrl() != null && !topicImageList.get(0).getImageUrl().equals("")){
                                    ImageLoader.getInstance().displayImage(XlzxUtil.HTTP_IMAGE_URL + topicImageList.get(0).getImageUrl().substring(3), mIvTopicface);
                                    // The URL drops the first three characters ("../") of the
                                    // stored path. For example, "../Upload/1.jpg" becomes
                                    // HTTP_IMAGE_URL + "Upload/1.jpg". The same rule applies in
                                    // the multi-image loop below.
                                    urls.add(XlzxUtil.HTTP_IMAGE_URL+topicImageList.get(0).getImageUrl().substring(3));
                                }else {
                                    mIvTopicface.setVisibility(View.GONE);
                                }
                            }else {
                                for (int j = 0; j < topicImageList.size(); j++) {
                                    urls.add(XlzxUtil.HTTP_IMAGE_URL+topicImageList.get(j).getImageUrl().substring(3));
                                }
                                mIvTopicFace.setImageResources(urls, new ImageCycleView2.ImageCycleViewListener() {
                                    @Override
                                    public void onImageClick(int position, View imageView) {
                                        imageBrower(position,urls);
                                    }
                                },0);
                            }
                        } else {
                            WinToast.toast(TopicActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 8://加群组的返回数据
                    // Code 8: reply to joining the topic's group. On success, the group chat opens
                    // with topicId as the group id and the topic content as the title.
                    String result8 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result8);
                        String success = jsonObject.getString("success");
                        if(success.equals("true")){
                            if(RongIM.getInstance() != null && DemoContext.getInstance() != null
                                    && topicDetailVO.result.id != null && topicDetailVO.result.content != null) {
                                RongIM.getInstance().startGroupChat(TopicActivity.this, topicId, topicDetailVO.result.content);
                            }

                        } else {
                            WinToast.toast(TopicActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9://获取发帖用户信息的返回数据
                    // Code 9: profile of the topic's author, fetched when the avatar is tapped.
                    String result9 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result9);
                        String success = jsonObject.getString("success");
                        if(success.equals("true")){
                            JSONObject res = jsonObject.getJSONObject("result");
                            String userType = res.getString("userType");
                            // userType "0" opens the plain user profile. "1" opens the consulting
                            // profile and also passes isFree. Any other value does nothing.
                            if (userType.equals("0")){
                                startActivity(new Intent(TopicActivity.this,UserInformationActivity.class)
                                .putExtra("id", topicDetailVO.result.userId));
                            }else if (userType.equals("1")){
                                startActivity(new Intent(TopicActivity.this,ConsultingInformationActivity.class)
                                        .putExtra("isFree",res.getString("isFree"))
                                        .putExtra("id",topicDetailVO.result.userId));
                            }
                        }else {
                            WinToast.toast(TopicActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10://查询已加入话题的返回数据，未加入则先加入
                    // Code 10: the topics the current user has already joined. If the current
                    // topic is among them, its group chat opens. Otherwise a join request is sent
                    // (code 8), and that reply opens the chat.
                    String result10 = (String) msg.obj;
                    Gson gson1 = new Gson();
                    queryToics = gson1.fromJson(result10, QueryToics.class);
                    if(queryToics.success.equals("true")){
                        if(queryToics.result.size() > 0){
                            // The join request is sent only when the loop reaches the last entry
                            // without a match. For example, joined ids [a, b] and current topic c:
                            // at i=0 there is no match, and at i=1 (the last entry) the join is
                            // sent. A match at any index stops the loop first.
                            for(int i = 0; i < queryToics.result.size(); i++){
                                if(topicDetailVO.result.id.equals(queryToics.result.get(i).topicId)){
                                    if(RongIM.getInstance() != null && DemoContext.getInstance() != null
                                            && queryToics.result.get(i).topicId != null && queryToics.result.get(i).topicContent != null){
                                        RongIM.getInstance().startGroupChat(TopicActivity.this,topicId, queryToics.result.get(i).topicContent);
                                    }
                                    break;
                                }else if(i == queryToics.result.size() - 1){
                                    new RequestTokenMore(mTopicHandler);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                                    map.put("topicId", topicId);
                                    RequestTokenMore.postResult("/api/Topic/JoinTopic", TopicActivity.this, null, map, 8);
                                }
                            }
                        }else {
                            // The user has joined no topics at all, so the join request is sent
                            // straight away.
                            new RequestTokenMore(mTopicHandler);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                            map.put("topicId", topicId);
                            RequestTokenMore.postResult("/api/Topic/JoinTopic", TopicActivity.this, null, map, 8);
                        }
                    }else{
                        WinToast.toast(TopicActivity.this, queryToics.msg);
                    }
                    break;
            }
        }
    };

    /**
     * Last parsed reply of code 10. Only case 10 reads it.
     */
    private QueryToics queryToics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // The login flag is stored as the string "true". Any other value, including the missing
        // default "false", is treated as a guest.
        if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
            userId = DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
        } else {
            userId = "0";
        }
        // Topic id from the launching intent. Every request URL on this page uses it.
        topicId = getIntent().getStringExtra("topicId");
        commentReplyList = new ArrayList<>();
        initView();
        initListener();
        // Three independent requests, with codes 2, 5 and 7. Each reply is handled on its own by
        // mTopicHandler.
        getData();//获取详情动态的数据
        getCommentData();//获取评论列表的数据
        getTopicImage();
        // The comment adapter is created here, after the comment request is sent. This works
        // because replies are handled only after onCreate returns.
        implementList();
    }

    /**
     * Binds every view and sizes the image area. It must run before initListener, which attaches
     * listeners to these fields.
     */
    private void initView() {
        topic_return = (ImageView) findViewById(R.id.topic_return);
        topic_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLvComment = (MyListView) findViewById(R.id.lv_comment);
        mTopicDetailsScrollview = (PullToRefreshScrollView) findViewById(R.id.topic_details_scrollview);
        mLlMessage = (LinearLayout) findViewById(R.id.ll_messge);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        btn_send = (Button) findViewById(R.id.btn_send);
        mEdMessage = (EditText) findViewById(R.id.ed_message);
        mTvMessge = (TextView) findViewById(R.id.tv_messge);
        mLlCollect = (LinearLayout) findViewById(R.id.ll_collect);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mLlLike = (LinearLayout) findViewById(R.id.ll_like);
        mTvLike = (TextView) findViewById(R.id.tv_like);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mIvHead = (ImageView) findViewById(R.id.iv_head_fg);
        mTvNick = (TextView) findViewById(R.id.tv_nick_fg);
        mLlGerde = (LinearLayout) findViewById(R.id.ll_gerde);
        mTvGrade = (TextView) findViewById(R.id.tv_grade_fg);
        mIconQun = (ImageView) findViewById(R.id.icon_qun_fg);
        mTvData = (TextView) findViewById(R.id.tv_data_fg);
        mTvLabel = (TextView) findViewById(R.id.tv_label_fg);
        mTvMotto = (TextView) findViewById(R.id.tv_motto_fg);
        imageLayout = (RelativeLayout) findViewById(R.id.banner_image);
        mIvTopicFace = (ImageCycleView2) findViewById(R.id.iv_topicface);
        mIvTopicface = (ImageView) findViewById(R.id.iv_topicface_fg);

        topic_access= (ImageView) findViewById(R.id.topic_access);
        mLlShare = (LinearLayout) findViewById(R.id.ll_share);
        animation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);
        textView = (TextView) findViewById(R.id.animation);
        mCollectAnimation = (TextView) findViewById(R.id.collect_animation);
        ll = (LinearLayout) findViewById(R.id.rl);
        mLlPtion= (LinearLayout) findViewById(R.id.ll_ption);
        mLlLt = (LinearLayout) findViewById(R.id.ll_lt);
        mLlImage = (LinearLayout) findViewById(R.id.ll_image);
        // The image area is as wide as the screen and half as tall. For example, a 1080 px wide
        // display gives 1080 x 540.
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = width / 2;
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(width, height);
        mLlImage.setLayoutParams(linearLayout);
    }

    /**
     * Attaches the share, group-chat, bottom-bar, keyboard-layout, image, avatar and send
     * listeners.
     */
    private void initListener() {
        mLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Umeng share SDK shows this dialog through its Config.dialog setting while
                // the share is prepared.
                ProgressDialog dialog = new ProgressDialog(TopicActivity.this);
                dialog.setMessage("分享中...");
                Config.dialog = dialog;
                // The first topic image is the share thumbnail when it has a URL. Otherwise the
                // launcher icon is used. topicImageList is set only once the image response (code
                // 7) has arrived.
                if (topicImageList != null && topicImageList.size()>0){
                    if (topicImageList.get(0).getImageUrl() != null && !topicImageList.get(0).getImageUrl().equals("")){
                        String imageurl = XlzxUtil.HTTP_IMAGE_URL+topicImageList.get(0).getImageUrl().substring(3);
                        urlImage = new UMImage(TopicActivity.this, imageurl);
                    }else {
                        urlImage = new UMImage(TopicActivity.this, R.mipmap.ic_launcher);
                    }
                }else {
                    urlImage = new UMImage(TopicActivity.this, R.mipmap.ic_launcher);
                }
                // Share targets offered in the share panel, five platforms in this order.
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                        SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE//传入平台
                };
                // The shared link identifies the topic by topicId with type=0.
                String url = "http://share.community.example/share.html?id="+topicId+"&type=0";
                // The share text is the displayed content text, and the same listener is passed
                // for both listener slots.
                new ShareAction(TopicActivity.this).setDisplayList(displaylist)
                        .withText(mTvMotto.getText().toString())
                        .withTitle("示例论坛")
                        .withTargetUrl(url)
                        .withMedia(urlImage)
                        .setListenerList(umShareListener,umShareListener)
                        .open();
            }
        });
        // Group-chat entry. A logged-in user first asks for the joined topics (code 10), and case
        // 10 then opens or joins the chat. Guests are sent to login.
        topic_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case 10 compares against topicDetailVO.result.id, so nothing is sent before the
                // detail has loaded.
                if (topicDetailVO == null || topicDetailVO.result == null) {
                    return;
                }
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                    new RequestTokenMore(mTopicHandler);
                    RequestTokenMore.postResult("/api/Topic/QueryToics?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), TopicActivity.this, null, null, 10);
                }else{
                    startActivity(new Intent(TopicActivity.this,LoginActivity.class));
                }
            }
        });
        mLlMessage.setOnClickListener(this);
        mLlCollect.setOnClickListener(this);
        mLlLike.setOnClickListener(this);
                // Keyboard detection on every layout pass. If the root view is more than 250 px
                // taller than ll, the keyboard is assumed open: the option bar is hidden and the
                // input row is shown with focus. For example, a root of 1920 and ll of 1100 gives
                // 820 > 250, so the state is treated as open.
                ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (ll.getRootView().getHeight() - ll.getHeight() > 250) {
                    mLlPtion.setVisibility(View.GONE);
                    ll_message.setVisibility(View.VISIBLE);
                    mEdMessage.setImeOptions(EditorInfo.IME_ACTION_NONE);
                    mEdMessage.setFocusable(true);
                    mEdMessage.setFocusableInTouchMode(true);
                    mEdMessage.requestFocus();
                }else {
                    mLlPtion.setVisibility(View.VISIBLE);
                    ll_message.setVisibility(View.GONE);
                }
            }
        });
        mIvTopicface.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    /**
     * Shows a short toast naming the platform for each share outcome: success, error or cancel.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(TopicActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(TopicActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TopicActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * 获取社区详情页的数据
     */
    private void getData() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            dialog = new LoadingDialog(this);
            dialog.show();
            new RequestNormalMore(mTopicHandler);
            // For example, topicId "42" for a guest gives /api/Topic/GetTopicsModel/42?uid=0.
            RequestNormalMore.getResult(url + topicId + "?uid=" + userId, this, dialog, 2);
        }
    }

    /**
     * 1-based comment page index. It is reset to 1 by pull-down and after posting a comment, and
     * raised by pull-up. Case 5 reads it to decide whether to clear the list.
     */
    private int page = 1;
    /**
     * 获取讨论列表的数据
     */
    private void getCommentData() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            System.out.println("/api/Topic/GetTopicCommentModelList?topicId=" + topicId);
            dialog = new LoadingDialog(this);
            dialog.show();
            new RequestNormalMore(mTopicHandler);
            // Pages are 20 comments each. For example, page 2 sends pageindex=2&pagesize=20.
            RequestNormalMore.getResult("/api/Topic/GetTopicCommentModelList?topicId=" + topicId+"&pageindex="+page+"&pagesize=20", this, dialog, 5);
        }
    }

    /**
     * Requests the topic's image list with code 7, which builds urls and chooses between the
     * single view and the carousel.
     */
    private void getTopicImage() {
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            dialog = new LoadingDialog(this);
            dialog.show();
            new RequestNormalMore(mTopicHandler);
            RequestNormalMore.getResult("/api/Topic/GetTopicImage?topicId=" + topicId, this, dialog, 7);
        }
    }

    /**
     * 发表评论的POST请求
     */
    private void addTopicComment() {
        if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
            if (mEdMessage.getText().toString().equals("")) {
                WinToast.toast(this, "评论内容不能为空!");
            } else {
                new RequestTokenMore(mTopicHandler);
                Map<String, String> map = new HashMap<String, String>();
                map.put("topicId", topicId);
                map.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                map.put("content", mEdMessage.getText().toString());
                RequestTokenMore.postResult("/api/Topic/AddTopicComment", this, null, map, 6);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Passes every activity result on to UMShareAPI, so the share SDK receives the results of the
     * screens it started.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 上拉与下拉
     */
    private void implementList() {
        mTopicDetailsScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        Tools tools = new Tools();
        tools.inits(mTopicDetailsScrollview);
        commentReplyAdapter = new CommentReplyAdapter(this, commentReplyList);
        mLvComment.setAdapter(commentReplyAdapter);
        mTopicDetailsScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉
                // Pull-down starts over from page 1, so case 5 replaces the list instead of
                // appending to it.
                page = 1;
                getCommentData();
                // GetDataTask only closes the refresh indicator after about one second, whether or
                // not the comment reply has arrived.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉
                // The page advances only when the network is available. Otherwise getCommentData
                // just shows the network toast and page stays the same, so the next pull asks for
                // the same page.
                if (ActivityUtil.isNetWorkAvailable(TopicActivity.this)) {
                    page++;
                }
                getCommentData();
                new GetDataTask().execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Single click handler for the bottom bar, the send button, the avatar and the single
        // topic image.
        int id = v.getId();
        // Collect, like and the avatar need the topic detail.
        if ((id == R.id.ll_collect || id == R.id.ll_like || id == R.id.iv_head_fg)
                && (topicDetailVO == null || topicDetailVO.result == null)) {
            return;
        }
        switch (id) {
            case R.id.btn_send://发送评论
                addTopicComment();
                break;
            // Opens comment entry for logged-in users. It makes the input multi-line, clears it
            // and toggles the soft keyboard, and the layout listener then swaps in the input row.
            case R.id.ll_messge:
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                    mEdMessage.setVisibility(View.VISIBLE);
                    mEdMessage.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    mEdMessage.setImeOptions(EditorInfo.IME_ACTION_SEND);
                    mEdMessage.setSingleLine(false);
                    mEdMessage.setHorizontallyScrolling(false);
                    mEdMessage.setText("");
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.ll_collect://收藏或取消收藏
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                    // The favourite state picks the request. "true" sends DELETE with code 4, and
                    // anything else sends POST with code 3.
                    if (topicDetailVO.result.isFavorite.equals("true")) {
                        new RequestTokenDelete(mTopicHandler);
                        RequestTokenDelete.deleteResult("/api/Users/DeleteTopicFavorite/" + topicId + "?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), this, null, null, 4);
                    } else {
                        new RequestTokenMore(mTopicHandler);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("topicId", topicId);
                        map.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                        RequestTokenMore.postResult("/api/Topic/AddTopicFavorite", this, null, map, 3);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.ll_like://点赞
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                    // The button is disabled to stop double taps while a request is pending.
                    // Every path that sends no request re-enables it.
                    mLlLike.setEnabled(false);
                    new RequestTokenMore(mTopicHandler);
                    // Only the exact string "false" sends a like request. Any other value is
                    // treated as already liked.
                    if (topicDetailVO.result.isLike.equals("false")) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("topicId", topicId);
                        map.put("uid", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                        RequestTokenMore.postResult("/api/Topic/AddTopicLike", this, null, map, 1);
                    }else{
                        mLlLike.setEnabled(true);
                        WinToast.toast(this,"你已点赞过...");
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.iv_head_fg:
                // Loads the author's profile with code 9. No loading dialog is passed.
                new RequestNormalMore(mTopicHandler);
                RequestNormalMore.getResult("/api/Users/GetUserInfo/" + topicDetailVO.result.userId, this, null, 9);
                break;
            case R.id.iv_topicface_fg:
                // The single-image view always opens the browser at index 0 of urls.
                imageBrower(0, urls);
                break;
        }

    }

    /**
     * Starts the full-screen image browser with the URL list and the start index as extras.
     */
    protected void imageBrower(int position, ArrayList<String> imageUrls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
    /**
     * Waits about one second on a background thread, then ends the pull-to-refresh animation on
     * the main thread. It does no loading of its own. An interrupted sleep just ends the wait
     * early.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(1000 * 1);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            mTopicDetailsScrollview.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
