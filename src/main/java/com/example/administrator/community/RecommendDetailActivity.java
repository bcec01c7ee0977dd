/*
 * Shows one article, fetched by the id passed in the launching intent, and lets the user like it,
 * collect or uncollect it, resize its text, open its author, view its images or video, and share
 * it. onCreate wires the views and starts the fetch. readHandler parses the JSON reply into
 * recommenDetailVO and fills the page, and each tap routed to onClick reads that object, doing
 * nothing until it holds a result. Like, collect, author and share-reward requests are started
 * with btnHandler and told apart by the message's what value. Login state and the user id are read
 * from the shared preferences keys ISLOGIN and USERID at each use rather than cached.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.community.Bean.RecommenDetailVO;
import com.example.administrator.community.Utils.ImageCycleView;
import com.example.administrator.community.Utils.IsAppExit;
import com.example.administrator.community.View.RoundImageView;
import com.example.administrator.community.View.ShowView;
import com.example.administrator.community.photo.ImagePagerActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.app.DemoContext;
import io.rong.app.ui.activity.LoginActivity;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;
import io.rong.app.utils.RequestTokenMore;
import io.rong.app.utils.XlzxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐详情页
 */


public class RecommendDetailActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Cover image for video articles; it also shows a placeholder when an article image path is
     * shorter than 3 characters.
     */
    private ImageView video_image;
    private RelativeLayout video_layout;
    private RoundImageView authorImageView;
    /**
     * collectionTextView's label text doubles as the collect state: onClick compares it with 取消收藏
     * or 收藏 to choose between removing and adding.
     */
    private TextView titleTextView, authorTextView, dateTextView, contentTextView, collectionTextView;
    private ImageView likeImageView;

    private SeekBar font_seek_bar;
    private RelativeLayout collectionLayout, shareLayout;

    /**
     * id comes from the launching intent and goes into the fetch, like, collect and share URLs;
     * url only holds the last article fetch path.
     */
    private String id, url;
    /**
     * Full image URLs for the carousel; the same list is sent to ImagePagerActivity when an image
     * is tapped, so its order matches the carousel positions.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    private LoadingDialog dialog;
    /**
     * Null until readHandler parses the reply; onClick returns early while it or its result is
     * null.
     */
    private RecommenDetailVO recommenDetailVO;
    /**
     * Like state, set from the server's isLike and from a successful like reply; once true,
     * further like taps only show a toast.
     */
    private boolean isGood = false;
    private RelativeLayout root_layout;
    private ImageCycleView ad_view;
    // 分享弹出
    private PopupWindow sharePop;
    /**
     * Views of the share popup, inflated once in initView; the five platform rows send their
     * clicks to onClick.
     */
    private LinearLayout popShareLayout, rootLayout, parentLayout, popWeixinLL, popWxcircleLL, popSinaLL, popQqLL,
            popQzoneLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before getDataList runs, because the reply handler writes into them,
        // and the loading dialog must exist first so getDataList can show it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        id = getIntent().getStringExtra("id");
        dialog = new LoadingDialog(this);
        initView();
        getDataList();
    }

    private void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        contentTextView = (TextView) findViewById(R.id.content);
        // Size 18 is what onProgressChanged gives for progress 25, the bar's starting position set
        // below.
        contentTextView.setTextSize(18);
        authorTextView = (TextView) findViewById(R.id.author_text);
        dateTextView = (TextView) findViewById(R.id.date_text);
        collectionTextView = (TextView) findViewById(R.id.tv_collection);
        authorImageView = (RoundImageView) findViewById(R.id.author_avatar_image);
        authorImageView.setOnClickListener(this);
        video_image = (ImageView) findViewById(R.id.video_image);
        ad_view = (ImageCycleView) findViewById(R.id.ad_view);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        video_layout = (RelativeLayout) findViewById(R.id.video_layout);
        video_layout.setOnClickListener(this);
        // 点赞
        likeImageView = (ImageView) findViewById(R.id.iv_like);
        likeImageView.setOnClickListener(this);
        // 收藏
        collectionLayout = (RelativeLayout) findViewById(R.id.collection);
        collectionLayout.setOnClickListener(this);
        // 分享
        shareLayout = (RelativeLayout) findViewById(R.id.share);
        shareLayout.setOnClickListener(this);

        font_seek_bar = (SeekBar) findViewById(R.id.font_seek_bar);
        font_seek_bar.setProgress(25);
        font_seek_bar.setOnSeekBarChangeListener(this);

        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bottom bar swaps between the praise controls and the font controls; each tap shows
        // one and hides the other.
        final View praiseiew = findViewById(R.id.praise_layout), fontView = findViewById(R.id.font_layout);
        findViewById(R.id.set_font_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fontView.getVisibility() == View.VISIBLE) {
                    fontView.setVisibility(View.GONE);
                    praiseiew.setVisibility(View.VISIBLE);
                } else {
                    fontView.setVisibility(View.VISIBLE);
                    praiseiew.setVisibility(View.GONE);
                }
            }
        });

        // 分享弹出
        popShareLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        rootLayout = (LinearLayout) popShareLayout.findViewById(R.id.rootLayout);
        parentLayout = (LinearLayout) popShareLayout.findViewById(R.id.parentLayout);
        popWeixinLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_weixin_LL);
        popWxcircleLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_wxcircle_LL);
        popSinaLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_sina_LL);
        popQqLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_qq_LL);
        popQzoneLL = (LinearLayout) popShareLayout.findViewById(R.id.pop_qzone_LL);
        // 微信好友
        popWeixinLL.setOnClickListener(this);
        // 微信朋友圈
        popWxcircleLL.setOnClickListener(this);
        // 新浪微博
        popSinaLL.setOnClickListener(this);
        // QQ
        popQqLL.setOnClickListener(this);
        // qq空间
        popQzoneLL.setOnClickListener(this);
        // Closes the popup on a tap outside its panel: a touch released above parentLayout's top,
        // in rootLayout's coordinates, dismisses sharePop. With that top at 900, a release at y
        // 400 closes it and one at y 1000 does not. sharePop is already set whenever this fires,
        // since the layout is only on screen inside it. Returning true consumes every touch on
        // rootLayout.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = parentLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        sharePop.dismiss();
                    }
                }
                return true;
            }
        });


    }

    private void getDataList() {
        // With no network only a toast appears and the page stays empty.
        if (!ActivityUtil.isNetWorkAvailable(this)) {
            WinToast.toast(this, R.string.network_error_info);
        } else {
            // Logged-in users send their USERID as uid, others send uid 0; the reply's isLike and
            // isFavorite fields then set the initial like and collect looks.
            if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                url = "api/Article/GetArticleInfo/" + id + "?uid="
                        + DemoContext.getInstance().getSharedPreferences().getString("USERID", "");
            } else {
                url = "api/Article/GetArticleInfo/" + id + "?uid=0";
            }

            if (dialog != null) {
                dialog.show();
            }

            // The RequestToken instance is not kept; it is built with readHandler just before the
            // static getResult call, and the reply string reaches readHandler as a what-1 message.
            // The dialog passed here is also dismissed in onDestroy.
            new RequestToken(readHandler);
            RequestToken.getResult(url, this, dialog);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so it may touch views directly.
     */
    private Handler readHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    Gson gson = new Gson();

                    // Gson maps the reply onto RecommenDetailVO by field name; the object is kept
                    // for onClick, which uses it for sharing, the author lookup and the video
                    // link.
                    recommenDetailVO = gson.fromJson(result, RecommenDetailVO.class);
                    // A response with no result object leaves the page unfilled, and the taps of
                    // onClick do nothing.
                    if (recommenDetailVO.result != null) {

                        // A null nickName shows 匿名; the other text fields are appended to an empty
                        // string, so a null value shows as the text null.
                        ImageLoader.getInstance().displayImage(recommenDetailVO.result.face, authorImageView);
                        titleTextView.setText(recommenDetailVO.result.title + "");
                        if (recommenDetailVO.result.nickName != null) {
                            authorTextView.setText(recommenDetailVO.result.nickName + "");
                        } else {
                            authorTextView.setText("匿名");
                        }
                        dateTextView.setText(recommenDetailVO.result.createdDate + "");

                        // Three layouts follow from isVideo and isShortSententce: a video shows
                        // the cover and summary with the carousel hidden, a plain article shows
                        // its content and a carousel of its images, and a short sentence skips
                        // both branches, so only title, author, date and the flags below are set.
                        if (recommenDetailVO.result.isVideo.equals("true")) {
                            video_layout.setVisibility(View.VISIBLE);
                            root_layout.setVisibility(View.GONE);
                            // The cover comes from the intent's imageUrl extra, not from the
                            // reply.
                            String imageurl = XlzxUtil.HTTP_IMAGE_URL + getIntent().getStringExtra("imageUrl");
                            ImageLoader.getInstance().displayImage(imageurl, video_image);
                            contentTextView.setText(recommenDetailVO.result.summary + "");
                        } else {
                            if (!recommenDetailVO.result.isShortSententce.equals("true")) {
                                findViewById(R.id.eap_video_play).setVisibility(View.GONE); // 隐藏
                                video_layout.setVisibility(View.GONE);
                                contentTextView.setText(recommenDetailVO.result.content + "");
                                // A null or empty image list hides the carousel entirely.
                                if (recommenDetailVO.result.articleImages != null && recommenDetailVO.result.articleImages.size() != 0) {
                                    root_layout.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < recommenDetailVO.result.articleImages.size(); i++) {
                                        // With a single image the carousel's cycling is stopped;
                                        // the check repeats on each pass but always gives the same
                                        // answer.
                                        if(recommenDetailVO.result.articleImages.size() == 1){
                                            ad_view.stopImageCycle();
                                        }
                                        // Paths shorter than 3 characters are kept whole and
                                        // switch the page to video_layout with a placeholder image
                                        // and the carousel hidden, and later images in the loop
                                        // don't undo that. Longer paths lose their first 3
                                        // characters before HTTP_IMAGE_URL is prepended: a
                                        // 12-character path keeps its last 9.
                                        if(recommenDetailVO.result.articleImages.get(i).imagesUrl.length() < 3){
                                            urls.add(XlzxUtil.HTTP_IMAGE_URL + recommenDetailVO.result.articleImages.get(i).imagesUrl.substring(0));
                                            video_layout.setVisibility(View.VISIBLE);
                                            root_layout.setVisibility(View.GONE);
                                            video_image.setImageResource(R.mipmap.icon_normal_image);
                                        }else {
                                            urls.add(XlzxUtil.HTTP_IMAGE_URL + recommenDetailVO.result.articleImages.get(i).imagesUrl.substring(3));
                                        }
                                    }
                                    // Tapping an image opens ImagePagerActivity at the tapped
                                    // position over the same urls list.
                                    ad_view.setImageResources(urls, new ImageCycleView.ImageCycleViewListener() {
                                        @Override
                                        public void onImageClick(int position, View imageView) {
                                            Intent intent = new Intent(RecommendDetailActivity.this,
                                                    ImagePagerActivity.class);
                                            intent.putExtra("image_urls", urls);
                                            intent.putExtra("image_index", position);
                                            startActivity(intent);
                                        }
                                    }, 1);

                                } else {
                                    root_layout.setVisibility(View.GONE);
                                }

                            }
                        }
                        // Icon, label and colour of the collect row follow isFavorite, where 1
                        // means collected; the label set here is what onClick later reads to
                        // decide between adding and removing.
                        if (recommenDetailVO.result.isFavorite.equals("1")) {
                            // setCompoundDrawables draws a drawable within its own bounds, so
                            // setBounds must come first or the icon has no size; width uses
                            // getMinimumWidth and height the intrinsic height.
                            Drawable drawable = getResources().getDrawable(
                                    R.mipmap.icon_love_active);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getIntrinsicHeight());
                            collectionTextView.setCompoundDrawables(drawable, null,
                                    null, null);
                            collectionTextView.setText("取消收藏");
                            collectionTextView.setTextColor(getResources().getColor(R.color.wire));
                        } else {
                            Drawable drawable = getResources().getDrawable(
                                    R.mipmap.icon_love);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getIntrinsicHeight());
                            collectionTextView.setCompoundDrawables(drawable, null,
                                    null, null);
                            collectionTextView.setText("收藏");
                            collectionTextView.setTextColor(getResources().getColor(R.color.NavbarFont));
                        }
                        // An isLike of 1 marks the article as liked, which makes onClick refuse a
                        // second like request.
                        if (recommenDetailVO.result.isLike.equals("1")) {
                            isGood = true;
                            likeImageView.setImageResource(R.mipmap.icon_praise_big_orange);
                        } else {
                            isGood = false;
                            likeImageView.setImageResource(R.mipmap.icon_praise_big);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Cycling restarts on each resume, including the first one before the reply arrives, and stops
     * in onStop, so the carousel does not run while the activity is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ad_view.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ad_view.stopImageCycle();
    }

    /**
     * Dismissing the loading dialog keeps its window from outliving the activity when the fetch is
     * still pending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each tap bails out until the article is loaded, prepares the share image and text, then
     * dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        UMImage urlImage = null;
        if (recommenDetailVO == null || recommenDetailVO.result == null) {
            return;
        }

        // The share image and share text are chosen before the switch, so every click pays for
        // them, including the like and collect clicks.
        if (recommenDetailVO.result.isShortSententce.equals("true")) {
            // Short sentences share the launcher icon as their image.
            urlImage = new UMImage(RecommendDetailActivity.this, R.mipmap.ic_launcher);
        } else {
            if(recommenDetailVO.result.isVideo.equals("true")) {
                // The first image path has its first 3 characters dropped, matching the
                // substring(3) used when building the carousel URLs. Plain articles keep paths
                // shorter than 3 characters whole.
                if (recommenDetailVO.result.articleImages != null && recommenDetailVO.result.articleImages.size() > 0) {
                    urlImage = new UMImage(RecommendDetailActivity.this, XlzxUtil.HTTP_IMAGE_URL + recommenDetailVO.result.articleImages.get(0).imagesUrl.substring(3));
                } else {
                    urlImage = new UMImage(RecommendDetailActivity.this, R.mipmap.ic_launcher);
                }
            }else{
                // A plain article with no images shares the launcher icon instead.
                if (recommenDetailVO.result.articleImages != null && recommenDetailVO.result.articleImages.size() > 0) {
                    String firstImageUrl = recommenDetailVO.result.articleImages.get(0).imagesUrl;
                    urlImage = new UMImage(RecommendDetailActivity.this, XlzxUtil.HTTP_IMAGE_URL + (firstImageUrl.length() < 3 ? firstImageUrl : firstImageUrl.substring(3)));
                } else {
                    urlImage = new UMImage(RecommendDetailActivity.this, R.mipmap.ic_launcher);
                }
            }
        }
        // Share text follows the page layout: the title for short sentences, the summary for
        // videos, the full content otherwise.
        String content = "";

        if (recommenDetailVO.result.isShortSententce.equals("true")) {
            content = recommenDetailVO.result.title;
            Log.i("appdev","isShortSententce=====>"+content);
        } else {
            if (recommenDetailVO.result.isVideo.equals("true")) {
                content = recommenDetailVO.result.summary;
                Log.i("appdev","isVideo=====>"+content);
            } else {
                content = recommenDetailVO.result.content;
                Log.i("appdev","=====>"+content);
            }
        }

        // shareUrl serves the SINA, QQ and QZONE targets; the two WEIXIN targets link to a
        // different address built from the same id.
        String shareUrl = "http://api.sample.example/share.html?id=" + id + "&type=1";

        switch (v.getId()) {
            case R.id.collection:
                // The row stays disabled until btnHandler's case 2 or 3 re-enables it, so a second
                // tap can't send a duplicate request; the not-logged-in branch re-enables it at
                // once.
                collectionLayout.setEnabled(false);
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                    if (collectionTextView.getText().toString().equals("取消收藏")) {
                        getDelete();
                    } else if (collectionTextView.getText().toString().equals("收藏")) {
                        getAdd();
                    }
                } else {
                    collectionLayout.setEnabled(true);
                    startActivity(new Intent(RecommendDetailActivity.this, LoginActivity.class));
                }

                break;
            case R.id.share:
                // Sharing requires login; otherwise the login screen opens and no popup appears.
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                    sharePop = ShowView.showPopAsLocation(popShareLayout,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, v, RecommendDetailActivity.this,
                            Gravity.BOTTOM, true);
                } else {
                    startActivity(new Intent(RecommendDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.author_avatar_image:
                // Fetches the author's profile; btnHandler's case 5 then picks the page to open
                // from its userType.
                new RequestTokenMore(btnHandler);
                RequestTokenMore.getResult("api/Users/GetUserInfo/" + recommenDetailVO.result.userId, RecommendDetailActivity.this, null, 5);
                break;
            case R.id.video_layout:
                // For videos, result.content is the address WebViewActivity is told to load.
                Intent intent = new Intent(RecommendDetailActivity.this, WebViewActivity.class);
                intent.putExtra("loadUrl", recommenDetailVO.result.content);
                startActivity(intent);
                break;
            case R.id.iv_like:
                // Disabled until btnHandler's case 1 answers; an already liked article only shows
                // a toast and re-enables at once.
                likeImageView.setEnabled(false);
                if ("true".equals(DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", "false"))) {
                    if (isGood) {
                        WinToast.toast(RecommendDetailActivity.this, "你已点赞过...");
                        likeImageView.setEnabled(true);
                    } else {
                        new RequestTokenMore(btnHandler);
                        Map<String, String> map = new HashMap<>();
                        map.put("articleId", id);
                        map.put("userId", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
                        RequestTokenMore.postResult("api/Article/AddArticleLike", RecommendDetailActivity.this, null, map, 1);
                    }
                }else{
                    likeImageView.setEnabled(true);
                    startActivity(new Intent(RecommendDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.pop_weixin_LL:
                //微信好友
                ProgressDialog();
                new ShareAction(RecommendDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                        .withTitle(recommenDetailVO.result.title).withText(content)
                        .withTargetUrl("http://wx.sample.example/Article/ArticleInfo.aspx?id="+id)
                        .withMedia(urlImage).share();

                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
                break;
            case R.id.pop_wxcircle_LL:
                //微信朋友圈
                ProgressDialog();
                new ShareAction(RecommendDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                        .withTitle(recommenDetailVO.result.title).withText(content)
                        .withTargetUrl("http://wx.sample.example/Article/ArticleInfo.aspx?id="+id)
                        .withMedia(urlImage).share();
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
                break;
            case R.id.pop_sina_LL:
                //新浪微博，正文截取前120个字
                boolean isSina = IsAppExit.isAvilible(this, "com.sina.weibo");
                if(isSina){
                    ProgressDialog();
                    new ShareAction(RecommendDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withTitle(recommenDetailVO.result.title).withText(content.substring(0, Math.min(120, content.length())))
                            .withTargetUrl(shareUrl)
                            .withMedia(urlImage).share();
                    if (sharePop != null && sharePop.isShowing()) {
                        sharePop.dismiss();
                    }
                }else{
                    WinToast.toast(this,"请先下载新浪微博客户端!");
                }
                break;
            case R.id.pop_qq_LL:
                //QQ好友
                ProgressDialog();
                new ShareAction(RecommendDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                        .withTitle(recommenDetailVO.result.title).withText(content)
                        .withTargetUrl(shareUrl)
                        .withMedia(urlImage).share();
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
                break;
            case R.id.pop_qzone_LL:
                // QQ空间
                ProgressDialog();
                new ShareAction(RecommendDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                        .withTitle(recommenDetailVO.result.title).withText(content)
                        .withTargetUrl(shareUrl)
                        .withMedia(urlImage).share();
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, which the share flows rely on to report back
        // through umShareListener.
        UMShareAPI.get(RecommendDetailActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.i("", progress + "");
        if (progress < 25) {
            contentTextView.setTextSize(progress / 5 + 12);
        } else {
            contentTextView.setTextSize((progress - 25) / 5 + 18);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void getAdd() {
        // Posts articleId and userId to add the article to the user's collection; the reply
        // reaches btnHandler as case 2.
        new RequestTokenMore(btnHandler);
        Map<String, String> map = new HashMap<>();
        map.put("articleId", id);
        map.put("userId", DemoContext.getInstance().getSharedPreferences().getString("USERID", ""));
        RequestTokenMore.postResult("api/Article/AddArticleFavorite", RecommendDetailActivity.this, null, map, 2);
    }

    // 取消收藏
    private void getDelete() {
        // Removal puts the article id in the path and the user in the uid query, with no body map;
        // the reply reaches btnHandler as case 3.
        new RequestTokenMore(btnHandler);
        RequestTokenMore.postResult("api/Users/DelArticleFavorite/" + id + "?uid="
                + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), RecommendDetailActivity.this, null, null, 3);
    }

    /**
     * Receives the replies of the RequestTokenMore calls here, told apart by what: 1 like, 2 add
     * to collection, 3 remove from collection, 5 author profile, 6 share reward. Each case reads a
     * JSON string from msg.obj.
     */
    private Handler btnHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //点赞
                    String result = (String) msg.obj;
                    JSONObject jb;
                    try {
                        jb = new JSONObject(result);
                        String success = jb.getString("success");
                        // A failed like resets the icon and isGood to unliked; in both outcomes
                        // the button is enabled again.
                        if (success.equals("true")) {
                            isGood = true;
                            likeImageView.setEnabled(true);
                            likeImageView.setImageResource(R.mipmap.icon_praise_big_orange);
                        } else {
                            isGood = false;
                            likeImageView.setEnabled(true);
                            likeImageView.setImageResource(R.mipmap.icon_praise_big);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    //收藏
                    String result1 = (String) msg.obj;
                    // Re-enabled before parsing, so the row works again even when the reply is not
                    // valid JSON.
                    collectionLayout.setEnabled(true);
                    JSONObject jb1;
                    try {
                        jb1 = new JSONObject(result1);
                        String success = jb1.getString("success");
                        if (success.equals("true")) {
                            Drawable drawable = getResources().getDrawable(
                                    R.mipmap.icon_love_active);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getIntrinsicHeight());
                            collectionTextView.setCompoundDrawables(drawable, null,
                                    null, null);
                            collectionTextView.setText("取消收藏");
                            collectionTextView.setTextColor(getResources().getColor(R.color.wire));

                        } else {
                            // On failure the label stays 收藏, so the next tap tries adding again.
                            WinToast.toast(RecommendDetailActivity.this, jb1.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // 取消收藏
                    String result2 = (String) msg.obj;
                    // Re-enabled before parsing; on failure the label stays 取消收藏 and the server's
                    // msg is shown.
                    collectionLayout.setEnabled(true);
                    JSONObject jb2;
                    try {
                        jb2 = new JSONObject(result2);
                        String success = jb2.getString("success");
                        if (success.equals("true")) {
                            Drawable drawable = getResources().getDrawable(
                                    R.mipmap.icon_love);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getIntrinsicHeight());
                            collectionTextView.setCompoundDrawables(drawable, null,
                                    null, null);
                            collectionTextView.setText("收藏");
                            collectionTextView.setTextColor(getResources().getColor(R.color.NavbarFont));
                        } else {
                            WinToast.toast(RecommendDetailActivity.this, jb2.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    String userResult = (String) msg.obj;
                    JSONObject object;
                    try {
                        object = new JSONObject(userResult);
                        JSONObject jb_user;
                        // The result object's userType picks the destination: 0 opens
                        // UserInformationActivity, 1 opens ConsultingInformationActivity with the
                        // isFree flag as well, any other non-empty value only shows a toast, and
                        // an empty value sends the user to login.
                        jb_user = object.getJSONObject("result");
                        String userType = jb_user.getString("userType");
                        String _id = jb_user.getString("id");

                        if (!userType.isEmpty()) {
                            if (userType.equals("0")) {
                                startActivity(new Intent(RecommendDetailActivity.this, UserInformationActivity.class).putExtra("id", _id));
                            } else if (userType.equals("1")) {
                                String isFree = jb_user.getString("isFree");
                                startActivity(new Intent(RecommendDetailActivity.this, ConsultingInformationActivity.class).putExtra("id", _id).putExtra("isFree", isFree));
                            } else {
                                WinToast.toast(RecommendDetailActivity.this, "你是机构管理员...");
                            }

                        } else {
                            startActivity(new Intent(RecommendDetailActivity.this, LoginActivity.class));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    // The share reward reply is only logged; nothing on screen changes.
                    String shareRlt = (String) msg.obj;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(shareRlt);
                        String s = jsonObject.getString("success");
                        if (s.equals("true")) {
                            Log.i("appdev", "转发文章成功获得经验");
                        } else {
                            Log.i("appdev", "转发文章失败没有经验");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Builds a ProgressDialog with the sharing message and stores it in the share library's
     * Config.dialog; it is not shown here.
     */
    private void ProgressDialog(){
        ProgressDialog dialog = new ProgressDialog(RecommendDetailActivity.this);
        dialog.setMessage("分享中...");
        Config.dialog = dialog;
    }

    /**
     * Success shows a toast and posts the forwarding request with the user's USERID, answered in
     * btnHandler case 6; error and cancel only show a toast.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(RecommendDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            //转发文章获得经验
            new RequestTokenMore(btnHandler);
            RequestTokenMore.postResult("api/Article/ForwardingArticle?uid=" + DemoContext.getInstance().getSharedPreferences().getString("USERID", ""), RecommendDetailActivity.this, null, null, 6);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(RecommendDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RecommendDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
