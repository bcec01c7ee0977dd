/*
 * Drives the article screens under Robolectric against a backend reached through TestSupport. It
 * covers recommended reading and its type filter, search, the reader's detail page, ordinary and
 * expert articles written with images, favourites, and the server's once-per-user counting. Each
 * test builds activities, taps views, then polls with TestSupport.waitFor until the replies that
 * HttpTask posts to the main thread have arrived, and checks both the screen and the server's own
 * JSON. setUp points the app at the server and empties the shared image selection before each
 * test, and settle runs after each one.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.albumPhoto;
import static com.example.administrator.community.TestSupport.camera;
import static com.example.administrator.community.TestSupport.choose;
import static com.example.administrator.community.TestSupport.post;
import static com.example.administrator.community.TestSupport.pull;
import static com.example.administrator.community.TestSupport.result;
import static com.example.administrator.community.TestSupport.rows;
import static com.example.administrator.community.TestSupport.started;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.waitFinishing;
import static com.example.administrator.community.TestSupport.waitForText;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.administrator.community.Bean.Bimp;
import com.example.administrator.community.Fragment.MyArticleFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import io.rong.app.DemoContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Before
    public void setUp() {
        // Bimp.selectBitmap is a static list, so without this the images picked in one test would
        // appear in the next test's article form.
        TestSupport.useServer();
        Bimp.selectBitmap.clear();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void recommendedReadingFiltersByTypeAndAVideoRowOpensItsLink() throws Exception {
        RecommendReadActivity read = Robolectric.buildActivity(RecommendReadActivity.class).setup().get();
        final BaseAdapter rows = rows((PullToRefreshListView) read.findViewById(R.id.list));
        // The list loads the three recommended articles, and the video article is the first row.
        waitForCount(rows, 3);
        View video = rows.getView(0, null, null);
        assertEquals("陪孩子度过分离焦虑", text(video, R.id.psychological_test_title_text));
        // Robolectric records a started activity instead of launching it, so the test builds the
        // detail screen itself from the recorded intent.
        video.findViewById(R.id.recommend_item).performClick();
        final RecommendDetailActivity detail = Robolectric.buildActivity(RecommendDetailActivity.class,
                shadowOf(read).getNextStartedActivity()).setup().get();
        waitForText(detail, R.id.title, "陪孩子度过分离焦虑");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_layout).getVisibility());
        assertEquals("入园第一周，家长可以做的三件事。", text(detail, R.id.content));
        detail.findViewById(R.id.video_layout).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://video.example/article/4.mp4", web.getStringExtra("loadUrl"));

        // The type filter: its panel lists "全部" and the types (a reply of their own, apart from the rows').
        final ListView types = (ListView) read.findViewById(R.id.view_left_list);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter().getCount() > 0;
            }
        });
        // The first tab of etab opens the type panel, and after a choice that tab's text becomes
        // the chosen type's name.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) read.findViewById(R.id.etab)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        assertEquals("全部", types.getAdapter().getItem(0));
        // Panel positions run one ahead of the type wheel's values because "全部" comes first, so
        // position 2 here is the type that the article form's wheel shows at value 1, "职场压力", and
        // only one recommended article has it.
        types.performItemClick(null, 2, 2);
        waitForCount(rows, 1);
        assertEquals("压力从哪里来", text(rows.getView(0, null, null), R.id.psychological_test_title_text));
        assertEquals("职场压力", ((TextView) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(0).performClick();
        // Choosing "全部" at position 0 lifts the filter and brings all three rows back.
        types.performItemClick(null, 0, 0);
        waitForCount(rows, 3);
    }

    @Test
    public void searchFindsArticlesByKeywordOrSaysThereAreNone() throws Exception {
        RecommendReadActivity read = Robolectric.buildActivity(RecommendReadActivity.class).setup().get();
        // search_image opens the search screen, which is built here from the recorded intent.
        read.findViewById(R.id.search_image).performClick();
        RecommendSearchActivity search = Robolectric.buildActivity(RecommendSearchActivity.class,
                shadowOf(read).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.list);
        final View none = search.findViewById(R.id.no_data);
        ((EditText) search.findViewById(R.id.search_edit)).setText("压力");
        search.findViewById(R.id.search_btn).performClick();
        // The keyword matches exactly one article, and tapping its row passes that article's id as
        // "id".
        waitForCount((BaseAdapter) list.getAdapter(), 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("压力从哪里来", text(row, R.id.psychological_test_title_text));
        assertEquals(View.GONE, none.getVisibility());
        row.findViewById(R.id.recommend_item).performClick();
        assertEquals("2", shadowOf(search).getNextStartedActivity().getStringExtra("id"));

        ((EditText) search.findViewById(R.id.search_edit)).setText("没有这样的文章");
        // A keyword with no match leaves the list empty and shows no_data; the visibility is
        // polled because the reply arrives asynchronously.
        search.findViewById(R.id.search_btn).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aReaderSeesTextAndImagesLikesKeepsSharesAndOpensTheAuthor() throws Exception {
        // A fresh phone number keeps this run's author and title apart from those left by earlier
        // runs on the same server, so waitForText can match only this article.
        String phone = TestSupport.newPhone();
        String author = TestSupport.register(phone, "123456");
        // Two image paths joined by a comma, in the stored "../Upload/" form.
        String id = addArticle(author, "读后感 " + phone, "../Upload/a.jpg,../Upload/b.jpg");
        // The reader is a second, separate new user, so the like, favourite and share are counted
        // for someone other than the author.
        final String reader = TestSupport.loginNewUser();
        final RecommendDetailActivity detail = Robolectric.buildActivity(RecommendDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        waitForText(detail, R.id.title, "读后感 " + phone);
        assertEquals("正文", text(detail, R.id.content));
        assertEquals(phone, text(detail, R.id.author_text));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.root_layout).getVisibility());

        final ImageView like = (ImageView) detail.findViewById(R.id.iv_like);
        like.performClick();
        // The icon is polled until it becomes the orange praise image, and only then is the like
        // count read from the server.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(like.getDrawable()).getCreatedFromResId() == R.mipmap.icon_praise_big_orange;
            }
        });
        assertEquals(1, mine(author, "false").getJSONObject(0).getInt("likeNumber"));
        // The server refuses a second like, and the screen shows the refusal as a toast while the
        // count stays at 1.
        like.performClick();
        assertEquals("你已点赞过...", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.collection).performClick();
        waitForText(detail, R.id.tv_collection, "取消收藏");
        // The reader's favourites on the server now start with this article.
        assertEquals(id, result("api/Users/GetArticleFavorite?uid=" + reader + "&pageindex=1&pagesize=20")
                .getJSONObject(0).getString("articleId"));

        detail.findViewById(R.id.share).performClick();
        // The share panel is a PopupWindow, reached through the application shadow's latest popup.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.pop_qq_LL).performClick();
        // Sharing through pop_qq_LL raises the reader's experience to 1; the test polls the server
        // for that before checking the toast.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new JSONObject(TestSupport.call("GET", "api/Users/GetUserInfo/" + reader, null))
                        .getJSONObject("result").optInt("experience") == 1;
            }
        });
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());

        // The author avatar opens UserInformationActivity with the author's id as "id".
        detail.findViewById(R.id.author_avatar_image).performClick();
        Intent profile = started(detail);
        assertEquals(UserInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author, profile.getStringExtra("id"));

        // The font size: the bar replaces the buttons; 25 is 18sp, each 5 more or less is 1sp.
        detail.findViewById(R.id.set_font_layout).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.font_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.praise_layout).getVisibility());
        float sp = detail.getResources().getDisplayMetrics().scaledDensity;
        ((SeekBar) detail.findViewById(R.id.font_seek_bar)).setProgress(50);
        // Progress 50 is 25 above 25, which is five steps of 5, so 18 + 5 gives 23sp; getTextSize
        // returns pixels, hence the scaledDensity factor.
        assertEquals(23 * sp, ((TextView) detail.findViewById(R.id.content)).getTextSize(), 0.01);
        ((SeekBar) detail.findViewById(R.id.font_seek_bar)).setProgress(0);
        assertEquals(12 * sp, ((TextView) detail.findViewById(R.id.content)).getTextSize(), 0.01);
    }

    @Test
    public void tapsDoNothingWhileTheArticleIsNotLoadedOrMissing() throws Exception {
        TestSupport.loginNewUser();
        // A null active network is what ActivityUtil.isNetWorkAvailable reads as offline; the
        // empty title afterwards shows that nothing was loaded.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        RecommendDetailActivity offline = Robolectric.buildActivity(RecommendDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        tapAll(offline);
        assertEquals("", text(offline, R.id.title));
        // The saved info is put back so that the rest of this test runs with a connected network.
        shadowOf(network).setActiveNetworkInfo(online);

        final RecommendDetailActivity missing = Robolectric.buildActivity(RecommendDetailActivity.class,
                new Intent().putExtra("id", "999999")).setup().get();
        // The id 999999 matches no article; waiting until the latest dialog is closed ensures that
        // reply has been handled before the taps.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        tapAll(missing);
        // Idling the main looper runs anything the taps posted, so the check that no activity was
        // started covers posted work too.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertEquals("", text(missing, R.id.title));
    }

    @Test
    public void aUserWritesAnArticleWithAnAlbumImageAndAPhotoAndItIsListedAsHis() throws Exception {
        String uid = TestSupport.loginNewUser();
        // ISEXPERT false makes the list's add button open the ordinary article form; the expert
        // test sets it true and gets the other form.
        DemoContext.getInstance().getSharedPreferences().edit().putBoolean("ISEXPERT", false).commit();
        // An older article is posted first, so the list has one known row before anything is
        // written through the form.
        String older = addArticle(uid, "旧文章", "");
        MyArticleListActivity list = Robolectric.buildActivity(MyArticleListActivity.class).setup().get();
        BaseAdapter rows = rows((PullToRefreshListView) list.findViewById(R.id.lv_my_topic));
        waitForCount(rows, 1);
        assertEquals("旧文章", text(rows.getView(0, null, null), R.id.tv_my_article_title));
        ((PullToRefreshListView) list.findViewById(R.id.lv_my_topic)).getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(older, shadowOf(list).getNextStartedActivity().getStringExtra("id"));

        list.findViewById(R.id.tv_top_right).performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(MyArticleAddActivity.class.getName(), form.getComponent().getClassName());
        ActivityController<MyArticleAddActivity> controller = Robolectric.buildActivity(MyArticleAddActivity.class, form).setup();
        final MyArticleAddActivity add = controller.get();
        // Submitting with empty fields shows the order of the form's checks: the title is checked
        // first, then the type.
        add.findViewById(R.id.btn_activity_article_add_bottom).performClick();
        assertEquals("文章标题不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_article_add_title)).setText("我的新文章");
        add.findViewById(R.id.btn_activity_article_add_bottom).performClick();
        assertEquals("标题分类不能为空！", ShadowToast.getTextOfLatestToast());
        chooseType(add, 1);
        assertEquals("职场压力", text(add, R.id.tv_activity_article_add_type));
        ((EditText) add.findViewById(R.id.et_article_add_about)).setText("简介");
        ((EditText) add.findViewById(R.id.et_article_add_content)).setText("正文");

        // The album: the device's one photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose(add, R.id.gv_article_add, R.id.tv_dialog_upload_face_xiangce);
        albumPhoto(add);
        // Selecting the grid's first image and pressing done leaves that image in the selection
        // the form shows.
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        ((GridView) grid.findViewById(R.id.gv_image_grid)).performItemClick(null, 0, 0);
        grid.findViewById(R.id.btn_image_grid_done).performClick();
        // Cycling the form through pause, stop, restart, start and resume runs its lifecycle code
        // as it would on returning from the image grid.
        controller.pause().stop().restart().start().resume();
        // The camera: it writes its photo where it was told.
        choose(add, R.id.gv_article_add, R.id.tv_dialog_upload_face_paizhao);
        camera(add);
        // The grid shows three cells for the two photos, the album image and the camera image, and
        // the server later holds exactly two images.
        assertEquals(3, ((GridView) add.findViewById(R.id.gv_article_add)).getAdapter().getCount());

        add.findViewById(R.id.btn_activity_article_add_bottom).performClick();
        waitFinishing(add);
        assertEquals("文章发表成功！", ShadowToast.getTextOfLatestToast());
        // A user's newest article is first in the list, so index 0 is the one just posted.
        JSONObject article = mine(uid, "false").getJSONObject(0);
        assertEquals("我的新文章", article.getString("title"));
        JSONArray images = new JSONObject(TestSupport.call("GET", "api/Article/GetArticleInfo/" + article.getString("id")
                + "?uid=0", null)).getJSONObject("result").getJSONArray("articleImages");
        assertEquals(2, images.length());
        // A stored path starts with "../", so substring(3) turns "../Upload/x.jpg" into
        // "Upload/x.jpg", which the server serves from its root; a non-empty body shows the camera
        // file was uploaded.
        assertTrue(TestSupport.call("GET", images.getJSONObject(1).getString("imagesUrl").substring(3), null).length() > 0);

        MyArticleListActivity again = Robolectric.buildActivity(MyArticleListActivity.class).setup().get();
        BaseAdapter newRows = rows((PullToRefreshListView) again.findViewById(R.id.lv_my_topic));
        // A fresh list screen loads again and now shows two rows, with the new article on top.
        waitForCount(newRows, 2);
        assertEquals("我的新文章", text(newRows.getView(0, null, null), R.id.tv_my_article_title));
    }

    @Test
    public void anExpertWritesAShortSentenceOnOnePageAndAnArticleOnTheOther() throws Exception {
        // expert1 logs in with a known password; with ISEXPERT true, the add button opens
        // MyArticleConsultAddActivity instead of the ordinary form.
        TestSupport.login("expert1", "123456");
        DemoContext.getInstance().getSharedPreferences().edit().putBoolean("ISEXPERT", true).commit();
        MyArticleListActivity list = Robolectric.buildActivity(MyArticleListActivity.class).setup().get();
        list.findViewById(R.id.tv_top_right).performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(MyArticleConsultAddActivity.class.getName(), form.getComponent().getClassName());

        final MyArticleConsultAddActivity shortPage = Robolectric.buildActivity(MyArticleConsultAddActivity.class, form).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After community_moot is tapped, submitting btn_short_queding with no content toasts and
        // leaves the page open.
        shortPage.findViewById(R.id.community_moot).performClick();
        shortPage.findViewById(R.id.btn_short_queding).performClick();
        waitForToast("内容不能为空");
        assertFalse(shortPage.isFinishing());
        String words = "短文 " + TestSupport.newPhone();
        ((EditText) shortPage.findViewById(R.id.et_article_content)).setText(words);
        shortPage.findViewById(R.id.btn_short_queding).performClick();
        waitFinishing(shortPage);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // Short sentences are listed with isShort=true, and the sentence is stored as the
        // article's title.
        assertEquals(words, mine("9", "true").getJSONObject(0).getString("title"));

        // A second form built from the same intent covers the article page, which needs a title, a
        // summary, content, a type and, here, one camera photo.
        final MyArticleConsultAddActivity articlePage = Robolectric.buildActivity(MyArticleConsultAddActivity.class, form).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String title = "专家文章 " + TestSupport.newPhone();
        ((EditText) articlePage.findViewById(R.id.et_article_add_title)).setText(title);
        ((EditText) articlePage.findViewById(R.id.et_article_add_about)).setText("简介");
        ((EditText) articlePage.findViewById(R.id.et_article_add_content)).setText("正文");
        chooseType(articlePage, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose(articlePage, R.id.gv_article_add, R.id.tv_dialog_upload_face_paizhao);
        camera(articlePage);
        articlePage.findViewById(R.id.btn_activity_article_add_bottom).performClick();
        waitFinishing(articlePage);
        assertEquals("文章发表成功！", ShadowToast.getTextOfLatestToast());
        JSONObject article = mine("9", "false").getJSONObject(0);
        assertEquals(title, article.getString("title"));
        // The camera image is stored under the "../Upload/" prefix that the image root expects.
        assertTrue(article.getString("imageUrl").startsWith("../Upload/"));
    }

    @Test
    public void myFavouriteArticlesShowTheirSummaryAndOneIsGivenUpOnItsPage() throws Exception {
        String uid = TestSupport.loginNewUser();
        // Favourites are added directly on the server, article 2 and then article 1, so the list
        // screen has rows to load.
        assertTrue(post("api/Article/AddArticleFavorite", "articleId", "2", "userId", uid).getBoolean("success"));
        assertTrue(post("api/Article/AddArticleFavorite", "articleId", "1", "userId", uid).getBoolean("success"));
        FragmentActivity tabs = Robolectric.buildActivity(MyCollectionListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView view = null;
        // MyCollectionListActivity holds its lists in fragments, and the article list is found by
        // its fragment's type among those attached.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyArticleFragment) {
                view = (PullToRefreshListView) f.getView().findViewById(R.id.lv_my_topic);
            }
        }
        BaseAdapter rows = rows(view);
        waitForCount(rows, 2);
        View row = rows.getView(0, null, null);
        // Article 1, added last, is the first row, and its row shows the article's summary as
        // content.
        assertEquals("如何在婚姻中好好说话", text(row, R.id.tv_my_article_title));
        assertEquals("沟通的三个小技巧。", text(row, R.id.tv_my_article_content));
        view.getRefreshableView().performItemClick(null, 1, 0);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("id"));

        // The detail of a kept article opens already marked, with tv_collection reading "取消收藏"
        // before any tap; one tap gives the favourite up.
        RecommendDetailActivity detail = Robolectric.buildActivity(RecommendDetailActivity.class, open).setup().get();
        waitForText(detail, R.id.tv_collection, "取消收藏");
        detail.findViewById(R.id.collection).performClick();
        waitForText(detail, R.id.tv_collection, "收藏");
        JSONArray kept = result("api/Users/GetArticleFavorite?uid=" + uid + "&pageindex=1&pagesize=20");
        assertEquals(1, kept.length());
        // After the tap, only article 2 remains on the server.
        assertEquals("2", kept.getJSONObject(0).getString("articleId"));
        // With none left, a pull-down empties the list, and the list is told: its own count, which
        // its layout checks against the adapter, agrees.
        post("api/Users/DelArticleFavorite/2?uid=" + uid);
        pull(view, false);
        waitForCount(rows, 0);
        assertEquals(view.getRefreshableView().getAdapter().getCount(), view.getRefreshableView().getCount());
    }

    @Test
    public void likesAndFavouritesCountOncePerUserAndPagesEndEmpty() throws Exception {
        // The user is registered without logging in, because these checks go straight to the
        // server.
        String uid = TestSupport.register(TestSupport.newPhone(), "123456");
        String id = addArticle(uid, "计数", "");
        assertTrue(post("api/Article/AddArticleLike", "articleId", id, "userId", uid).getBoolean("success"));
        JSONObject again = post("api/Article/AddArticleLike", "articleId", id, "userId", uid);
        assertFalse(again.getBoolean("success"));
        assertEquals("你已点赞过", again.getString("msg"));
        assertEquals(1, mine(uid, "false").getJSONObject(0).getInt("likeNumber"));
        // A like on an id that does not exist is refused as well.
        assertFalse(post("api/Article/AddArticleLike", "articleId", "999999", "userId", uid).getBoolean("success"));

        assertTrue(post("api/Article/AddArticleFavorite", "articleId", id, "userId", uid).getBoolean("success"));
        // A second favourite is refused, and deleting works only once: the second delete finds
        // nothing to remove.
        assertFalse(post("api/Article/AddArticleFavorite", "articleId", id, "userId", uid).getBoolean("success"));
        assertTrue(post("api/Users/DelArticleFavorite/" + id + "?uid=" + uid).getBoolean("success"));
        assertFalse(post("api/Users/DelArticleFavorite/" + id + "?uid=" + uid).getBoolean("success"));

        // A new article is not recommended; the three recommended ones page from 1, then nothing.
        assertEquals(2, result("api/Article/GetRecommendArticles?pageindex=1&pagesize=2&typeId=0").length());
        assertEquals(1, result("api/Article/GetRecommendArticles?pageindex=2&pagesize=2&typeId=0").length());
        assertEquals(0, result("api/Article/GetRecommendArticles?pageindex=3&pagesize=2&typeId=0").length());
    }

    /** Posts a long article as the app does; returns its id. */
    private static String addArticle(String uid, String title, String images) throws Exception {
        // The key isShortSententce is sent spelled as it stands, and images is either a
        // comma-separated list of stored paths or empty.
        assertTrue(post("api/Article/AddArticle", "userId", uid, "typeId", "1", "title", title, "content", "正文",
                "summary", "简介", "isShortSententce", "false", "imageUrl", images).getBoolean("success"));
        // A user's newest article comes first, so index 0 is the one just added.
        return mine(uid, "false").getJSONObject(0).getString("id");
    }

    private static JSONArray mine(String uid, String isShort) throws Exception {
        // isShort selects the user's short sentences with "true" or long articles with "false",
        // and only the first 20 are fetched.
        return result("api/Article/GetMyArticles?uid=" + uid + "&pageindex=1&pagesize=20&isShort=" + isShort);
    }

    /** Without the article, the like, favourite, share, author and video taps do nothing. */
    private static void tapAll(Activity detail) {
        for (int id : new int[]{R.id.iv_like, R.id.collection, R.id.share, R.id.author_avatar_image, R.id.video_layout}) {
            detail.findViewById(id).performClick();
        }
        // No started activity and no popup show that none of the taps had any effect.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Waits until the type list has come, then picks the type at this position. */
    private static void chooseType(final Activity form, int position) {
        final View type = form.findViewById(R.id.rl_activity_article_add_type);
        // The type list comes in a reply of its own, so the type view is tapped again and again
        // until the wheel shows all three types.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                type.performClick();
                return wheel().getDisplayedValues().length == 3;
            }
        });
        // The wheel value is the type's index, so 0 is the first type and 1 is "职场压力", as the
        // ordinary-article test reads back.
        wheel().setValue(position);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.options_submit).performClick();
    }

    private static NumberPicker wheel() {
        return (NumberPicker) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.options_wheel1);
    }

    private static void waitForCount(final BaseAdapter adapter, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count must be exactly equal, so waiting for 0 passes only once the rows have
                // actually been cleared.
                return adapter.getCount() == count;
            }
        });
    }
}
