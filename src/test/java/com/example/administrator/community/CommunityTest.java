/*
 * Drives the community screens under Robolectric against a test server. Each test first seeds
 * users, topics, comments and orders straight through the server's API, then builds activities,
 * clicks their views and waits for the asynchronous replies to reach the widgets. It then checks
 * both what the screen shows and what the server now holds. Topics are found again by asking the
 * server for its newest one, so every test depends on the topic lists being newest first. The
 * private helpers at the end find rows inside the pager fragments and pull-to-refresh lists, and
 * wrap the repeated server queries.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.albumPhoto;
import static com.example.administrator.community.TestSupport.camera;
import static com.example.administrator.community.TestSupport.choose;
import static com.example.administrator.community.TestSupport.post;
import static com.example.administrator.community.TestSupport.pull;
import static com.example.administrator.community.TestSupport.result;
import static com.example.administrator.community.TestSupport.started;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.user;
import static com.example.administrator.community.TestSupport.waitFinishing;
import static com.example.administrator.community.TestSupport.waitForText;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.example.administrator.community.Bean.Bimp;
import com.example.administrator.community.Bean.CommentReplyVO;
import com.example.administrator.community.Bean.TopicVO;
import com.example.administrator.community.photo.ImagePagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Arrays;
import java.util.concurrent.Callable;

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

import io.rong.app.ui.activity.LoginActivity;

/**
 * Every test registers fresh phone numbers, so its users never share likes, favourites or joined
 * groups with another test's users, though their topics still land in the shared lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Before
    public void setUp() {
        TestSupport.useServer();
        // Bimp.selectBitmap is static and outlives a test. Images picked in one test would
        // otherwise add cells to the issue grid of the next, and the posting test counts those
        // cells.
        Bimp.selectBitmap.clear();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void theCommunityTabPagesAllHotAndOneTagsTopics() throws Exception {
        // The author is a new user, so the topic below is the only one that user has.
        String uid = TestSupport.register(TestSupport.newPhone(), "123456");
        String topicId = postTopic(uid, "2", "新同事都不理我怎么办", "");
        final ViewPager pager = (ViewPager) openCommunity().findViewById(R.id.viewpager);
        // The pager holds one page for all topics, one for hot topics, then one per tag in the
        // server's tag order. With five tags it has seven pages, and tag index 1 sits at page 3.
        JSONArray tags = result("api/Topic/GetTopicTagList");
        assertEquals(2 + tags.length(), pager.getAdapter().getCount());
        assertEquals(tags.getJSONObject(1).getString("name"), pager.getAdapter().getPageTitle(3));

        // Page 0 lists newest first, so the topic just posted under tag id 2 is its first row and
        // carries that tag's name.
        TopicVO.TopicMessage newest = (TopicVO.TopicMessage) rows(pager, 0).getItem(0);
        assertEquals(topicId, newest.id);
        assertEquals("职场", newest.tagName);
        // The hot page shows exactly what the first page of 20 from the hot endpoint returns.
        // isHot is compared as the string "true", as the row object holds it.
        assertEquals(result("api/Topic/GetIsHotTopicsList?pageindex=1&pagesize=20").length(), rows(pager, 1).getCount());
        assertEquals("true", ((TopicVO.TopicMessage) rows(pager, 1).getItem(0)).isHot);

        // The tag "职场" (second tag, page 3) lists only its own topics.
        pager.setCurrentItem(3);
        // rows returns null while page 3's view isn't built yet, and its list fills only after its
        // own reply, so the wait needs both conditions.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(pager, 3) != null && rows(pager, 3).getCount() > 0;
            }
        });
        for (int i = 0; i < rows(pager, 3).getCount(); i++) {
            assertEquals("职场", ((TopicVO.TopicMessage) rows(pager, 3).getItem(i)).tagName);
        }
        // Being the newest topic with that tag, the one posted above comes first on the tag's
        // page.
        assertEquals(topicId, ((TopicVO.TopicMessage) rows(pager, 3).getItem(0)).id);
    }

    @Test
    public void aTopicShowsItsAuthorCountsCommentsAndImageFullScreen() throws Exception {
        String author = TestSupport.register(TestSupport.newPhone(), "123456");
        // The image path is stored as given, with a leading "../". The screen turns it into an
        // address under the server root, which is checked below.
        String topicId = postTopic(author, "1", "最近总是失眠", "../Upload/t.jpg");
        // The comment comes from a second user, giving the topic exactly one comment before it is
        // opened.
        comment(TestSupport.register(TestSupport.newPhone(), "123456"), topicId, "试试睡前不看手机");
        final TopicActivity topic = openTopic(topicId);
        // Three separate replies: the comments, the detail (the header and counts) and the images.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return commentCount(topic) == 1 && text(topic, R.id.tv_nick_fg).length() > 0
                        && topic.findViewById(R.id.iv_topicface_fg).getVisibility() == View.VISIBLE;
            }
        });
        // tv_messge holds the comment count and tv_like the like count; nobody has liked the topic
        // yet.
        assertEquals(user(author).getString("nickName"), text(topic, R.id.tv_nick_fg));
        assertEquals("最近总是失眠", text(topic, R.id.tv_motto_fg));
        assertEquals("情感", text(topic, R.id.tv_label_fg));
        assertEquals("1", text(topic, R.id.tv_messge));
        assertEquals("0", text(topic, R.id.tv_like));
        assertEquals(View.VISIBLE, topic.findViewById(R.id.ll_lt).getVisibility());
        // Opening the screen once counts as one view on the server.
        assertEquals(1, topicRow(topicId).getInt("browseNumber"));

        // Clicking the cover starts the image pager with the list of image addresses, and the
        // pager is then built from that very intent.
        topic.findViewById(R.id.iv_topicface_fg).performClick();
        Intent images = shadowOf(topic).getNextStartedActivity();
        assertEquals(Arrays.asList(TestSupport.SERVER + "Upload/t.jpg"), images.getSerializableExtra("image_urls"));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, images).setup().get();
        // One image gives the indicator "1/1".
        assertEquals("1/1", text(pager, R.id.tv_image_pager_indicator));
    }

    @Test
    public void likeOnceFavouriteAndUnfavouriteAndComment() throws Exception {
        String topicId = postTopic(TestSupport.register(TestSupport.newPhone(), "123456"), "1", "说说你的烦恼", "");
        final TopicActivity topic = loadedTopic(topicId);
        // A guest is sent to log in first; once logged in, the same button likes.
        topic.findViewById(R.id.ll_like).performClick();
        // With nobody logged in, the click only starts the login screen; the like count is
        // untouched.
        assertEquals(LoginActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
        // loginNewUser returns the new user's id, which is used later to read that user's
        // favourites.
        String uid = TestSupport.loginNewUser();
        topic.findViewById(R.id.ll_like).performClick();
        waitForText(topic, R.id.tv_like, "1");
        // A second like by the same user is refused with a toast, and the server's likeNumber
        // stays 1.
        topic.findViewById(R.id.ll_like).performClick();
        assertEquals("你已点赞过...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, topicRow(topicId).getInt("likeNumber"));

        // The favourite button toggles. The first click adds the topic to the user's favourites
        // and the second removes it, and tv_collect follows each step.
        topic.findViewById(R.id.ll_collect).performClick();
        waitForText(topic, R.id.tv_collect, "1");
        assertEquals(topicId, favourites(uid).getJSONObject(0).getString("topicId"));
        topic.findViewById(R.id.ll_collect).performClick();
        waitForText(topic, R.id.tv_collect, "0");
        assertEquals(0, favourites(uid).length());

        // The message button opens the input. The text is then sent as a comment and appears first
        // in the comment list.
        topic.findViewById(R.id.ll_messge).performClick();
        ((EditText) topic.findViewById(R.id.ed_message)).setText("加油");
        topic.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return commentCount(topic) == 1;
            }
        });
        assertEquals("加油", ((CommentReplyVO) comments(topic).getItem(0)).content);
        assertEquals(1, topicRow(topicId).getInt("commentNumber"));
    }

    @Test
    public void commentsPageByTwentyAndANewCommentShowsAfterARefresh() throws Exception {
        String topicId = postTopic(TestSupport.register(TestSupport.newPhone(), "123456"), "3", "家里人总吵架", "");
        String other = TestSupport.register(TestSupport.newPhone(), "123456");
        // Twenty-one comments are one more than a page of twenty. Newest first, the first page
        // runs from "评论21" down to "评论2", and "评论1" needs a second page.
        for (int i = 1; i <= 21; i++) {
            comment(other, topicId, "评论" + i);
        }
        // The send at the end of the test needs a logged-in user.
        TestSupport.loginNewUser();
        final TopicActivity topic = openTopic(topicId);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) topic.findViewById(R.id.topic_details_scrollview);
        waitForComments(topic, 20);
        assertEquals("评论21", ((CommentReplyVO) comments(topic).getItem(0)).content);
        // Pulling with true appends the next page (20 + 1 = 21 rows). Pulling with false reloads
        // from the first page, which brings the list back to 20.
        pull(scroll, true);
        waitForComments(topic, 21);
        pull(scroll, false);
        waitForComments(topic, 20);

        ((EditText) topic.findViewById(R.id.ed_message)).setText("新评论");
        // The list reloads after the send and shows the new comment first.
        topic.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "新评论".equals(((CommentReplyVO) comments(topic).getItem(0)).content);
            }
        });
    }

    @Test
    public void shareOfflineWithoutTheTopicsImages() throws Exception {
        String topicId = postTopic(TestSupport.register(TestSupport.newPhone(), "123456"), "1", "分享一首歌", "");
        // offline() leaves no active network before the screen is built. Sharing through the
        // dialog's first item must still end in the success toast.
        offline();
        TopicActivity topic = openTopic(topicId);
        topic.findViewById(R.id.ll_share).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitForToast("WEIXIN 分享成功啦");
    }

    @Test
    public void postATopicWithAnAlbumImageAndAPhoto() throws Exception {
        // Posting needs a logged-in user. The issue screen is built from the intent that the
        // community tab's topic button started.
        TestSupport.loginNewUser();
        NavbarActivity main = openCommunity();
        main.findViewById(R.id.ll_topic).performClick();
        ActivityController<IssueActivity> controller = Robolectric.buildActivity(IssueActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        final IssueActivity issue = controller.get();
        // Waits until the dialog the issue screen shows at start has closed, so that the tag
        // dialog opened next is the latest dialog.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        issue.findViewById(R.id.issue_arrow).performClick();
        Dialog tags = ShadowDialog.getLatestDialog();
        ((GridView) tags.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
        // Position 1 in the tag grid is the second tag. Idling the main looper runs whatever the
        // grid click posted before the confirm button reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        tags.findViewById(R.id.dialog_affirm).performClick();
        assertEquals("职场", text(issue, R.id.tv_tag));
        ((EditText) issue.findViewById(R.id.ed_topic_content)).setText("第一次发帖");

        // The album: the device's one photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose(issue, R.id.issue_select, R.id.tv_dialog_upload_face_xiangce);
        albumPhoto(issue);
        // The album choice starts IssueGridActivity. Picking cell 0 and then Done must finish that
        // screen.
        IssueGridActivity grid = Robolectric.buildActivity(IssueGridActivity.class,
                shadowOf(issue).getNextStartedActivity()).setup().get();
        ((GridView) grid.findViewById(R.id.gv_image_grid)).performItemClick(null, 0, 0);
        grid.findViewById(R.id.btn_image_grid_done).performClick();
        assertTrue(grid.isFinishing());
        // Cycles the issue screen through pause and resume, as coming back from the grid screen
        // would, before the camera choice.
        controller.pause().resume();
        // The camera: it writes its photo where it was told.
        choose(issue, R.id.issue_select, R.id.tv_dialog_upload_face_paizhao);
        camera(issue);
        // Two chosen images show as three grid cells, so one cell is not an image; the server
        // receives exactly two below.
        assertEquals(3, ((GridView) issue.findViewById(R.id.issue_select)).getAdapter().getCount());

        issue.findViewById(R.id.btn_topic_submission).performClick();
        waitFinishing(issue);
        // The success toast is read only after the screen has finished.
        assertEquals("话题发表成功！", ShadowToast.getTextOfLatestToast());
        // The newest topic on the server is the one just posted, with content and tag taken from
        // the screen.
        JSONObject topic = result("api/Topic/GetAllTopicsList?pageindex=1&pagesize=1").getJSONObject(0);
        assertEquals("第一次发帖", topic.getString("content"));
        assertEquals("职场", topic.getString("tagName"));
        JSONArray images = result("api/Topic/GetTopicImage?topicId=" + topic.getString("id"));
        assertEquals(2, images.length());
        // Image addresses come back with a three-character "../" prefix. Cutting it off gives a
        // path the server serves, and the fetched body must not be empty.
        assertTrue(TestSupport.call("GET", images.getJSONObject(0).getString("imageUrl").substring(3), null).length() > 0);
    }

    @Test
    public void joiningATopicsGroupOpensItsChatAndListsItAmongMyTopics() throws Exception {
        String topicId = postTopic(TestSupport.register(TestSupport.newPhone(), "123456"), "1", "一起聊聊", "");
        String uid = TestSupport.loginNewUser();
        TopicActivity topic = loadedTopic(topicId);
        // The first click joins the topic's group and starts its chat, whose target id is the
        // topic id. The server then lists the topic among the user's joined topics.
        topic.findViewById(R.id.topic_access).performClick();
        assertEquals(topicId, started(topic).getData().getQueryParameter("targetId"));
        JSONArray joined = new JSONObject(TestSupport.call("POST", "api/Topic/QueryToics?uid=" + uid, null)).getJSONArray("result");
        assertEquals(Integer.parseInt(topicId), joined.getJSONObject(0).getInt("topicId"));
        // Joined already: the chat opens at once.
        topic.findViewById(R.id.topic_access).performClick();
        assertEquals(topicId, started(topic).getData().getQueryParameter("targetId"));

        // My topics (a topic without images has no picture).
        final MyTopicListActivity mine = Robolectric.buildActivity(MyTopicListActivity.class,
                new Intent(topic, MyTopicListActivity.class)).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.lv_my_topic);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getRefreshableView().getAdapter().getCount() > 2;
            }
        });
        // More than two rows means the list's own extra rows plus at least one topic. After
        // layout, position 1 is the first topic, and its chat takes the topic's content as title.
        layout(list);
        list.getRefreshableView().performItemClick(null, 1, 0);
        Intent chat = started(mine);
        assertEquals(topicId, chat.getData().getQueryParameter("targetId"));
        assertEquals("一起聊聊", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void avatarsOpenAUsersOrACounsellorsProfile() throws Exception {
        String author = TestSupport.register(TestSupport.newPhone(), "123456");
        String topicId = postTopic(author, "1", "谁来聊聊", "");
        // Uid "1" is a seeded counsellor. Its comment's avatar leads to the counsellor screen,
        // while the author's avatar leads to the user screen.
        comment("1", topicId, "我是咨询师");
        TopicActivity topic = loadedTopic(topicId);
        waitForComments(topic, 1);
        // iv_head_fg is the topic header's avatar, and the intent it starts carries the author's
        // id.
        topic.findViewById(R.id.iv_head_fg).performClick();
        Intent profile = started(topic);
        assertEquals(UserInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author, profile.getStringExtra("id"));
        // The seeded counsellor 1.
        commentRow(topic).findViewById(R.id.topic_head).performClick();
        profile = started(topic);
        assertEquals(ConsultingInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("id"));
    }

    @Test
    public void postingOfflineShowsNoTagsAndNeedsTextAndATag() throws Exception {
        TestSupport.loginNewUser();
        // The network goes away before the screen is built, so its first tag request already fails
        // and shows the network toast.
        offline();
        IssueActivity issue = Robolectric.buildActivity(IssueActivity.class).setup().get();
        assertEquals(issue.getString(R.string.network_error_info), ShadowToast.getTextOfLatestToast());
        issue.findViewById(R.id.issue_arrow).performClick();
        // The tag dialog still opens without tags, with an empty grid.
        assertEquals(0, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1)).getAdapter().getCount());
        // Submitting checks content before tag. An empty form reports the missing content, and
        // text without a tag reports the missing tag.
        issue.findViewById(R.id.btn_topic_submission).performClick();
        assertEquals("话题内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) issue.findViewById(R.id.ed_topic_content)).setText("没有标签");
        issue.findViewById(R.id.btn_topic_submission).performClick();
        assertEquals("话题标签不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportACommentWithAReason() throws Exception {
        String topicId = postTopic(TestSupport.register(TestSupport.newPhone(), "123456"), "1", "求助", "");
        comment(TestSupport.register(TestSupport.newPhone(), "123456"), topicId, "广告");
        TestSupport.loginNewUser();
        TopicActivity topic = loadedTopic(topicId);
        waitForComments(topic, 1);
        // Reporting a comment opens an action sheet. Its first item starts the report screen with
        // type "2" and the comment's id as replyId.
        commentRow(topic).findViewById(R.id.ll_report).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(0).performClick();
        Intent intent = shadowOf(topic).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("type"));
        assertEquals(((CommentReplyVO) comments(topic).getItem(0)).id, intent.getStringExtra("replyId"));

        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Submitting before a reason is picked is refused with a toast, and the screen stays open.
        report.findViewById(R.id.btn_report_submit).performClick();
        assertEquals("请选择举报原因！", ShadowToast.getTextOfLatestToast());
        ((ListView) report.findViewById(R.id.lv_report)).performItemClick(null, 0, 0);
        // With the first reason picked, the submit finishes the screen.
        report.findViewById(R.id.btn_report_submit).performClick();
        waitFinishing(report);
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myFavouriteTopicsListNewestFirstAndEmptyAfterRemoving() throws Exception {
        String author = TestSupport.register(TestSupport.newPhone(), "123456");
        String first = postTopic(author, "1", "收藏一", "");
        String second = postTopic(author, "2", "收藏二", "");
        String uid = TestSupport.loginNewUser();
        // Favourites are added straight through the server, first and then second.
        post("api/Topic/AddTopicFavorite", "uid", uid, "topicId", first);
        post("api/Topic/AddTopicFavorite", "uid", uid, "topicId", second);
        MyCollectionListActivity collection = Robolectric.buildActivity(MyCollectionListActivity.class).setup().get();
        // The topic tab of the collection screen is page 2 of its pager; see favouriteRows.
        collection.findViewById(R.id.ll_collection_topic).performClick();
        final ViewPager pager = (ViewPager) collection.findViewById(R.id.viewPager);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return favouriteRows(pager) != null && favouriteRows(pager).getRefreshableView().getAdapter().getCount() == 4;
            }
        });
        PullToRefreshListView rows = favouriteRows(pager);
        layout(rows);
        // Two favourites make four rows, so two rows of the list's adapter are not topics.
        // Position 1 is the first favourite, and the second topic, favoured last, comes first.
        rows.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(second, shadowOf(collection).getNextStartedActivity().getStringExtra("topicId"));

        // Removing both favourites on the server and pulling to refresh leaves only the two
        // non-topic rows.
        TestSupport.call("DELETE", "api/Users/DeleteTopicFavorite/" + first + "?uid=" + uid, null);
        TestSupport.call("DELETE", "api/Users/DeleteTopicFavorite/" + second + "?uid=" + uid, null);
        pull(rows, false);
        final ListView inner = rows.getRefreshableView();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return inner.getAdapter().getCount() == 2;
            }
        });
        // ListView checks during layout that its adapter announced a change. This forces one
        // layout pass after the list has shrunk to its two extra rows.
        layout(rows);
    }

    @Test
    public void reviewAFinishedAppointment() throws Exception {
        // The consultant is just another new user; the order links the two new users.
        String consult = TestSupport.register(TestSupport.newPhone(), "123456");
        String phone = TestSupport.newPhone();
        String uid = TestSupport.register(phone, "123456");
        // A past appointment, confirmed and paid: it is finished.
        String oid = post("api/Orders/AddOrder", "userId", uid, "consultId", consult, "orderType", "0",
                "beginTime", "2016-01-01 10:00", "endTime", "2016-01-01 11:00", "amount", "0")
                .getJSONObject("result").getString("id");
        // The consultant confirms the order by setting status "1".
        post("api/Orders/UpdateOrder", "oid", oid, "uid", consult, "status", "1");
        // A code is requested for the phone and read back from the test server's sms endpoint. It
        // sets the pay password that then pays the order.
        TestSupport.call("GET", "api/Users/GetCode?mobile=" + phone, null);
        String code = new JSONObject(TestSupport.call("GET", "sms/" + phone, null)).getString("result");
        post("api/Users/SetPayPassWord", "uid", uid, "code", code, "payPassword", "1234");
        post("api/Orders/UserPayOrderAmount", "oid", oid, "payPassword", "1234");
        TestSupport.login(phone, "123456");

        MyAppointmentListActivity orders = Robolectric.buildActivity(MyAppointmentListActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.lv_my_topic)).getRefreshableView();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 2;
            }
        });
        // The list holds more than two rows for this single order, and the button at position 1
        // leads to the review screen.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_item_my_appointment).performClick();
        final MyCommentActivity review = Robolectric.buildActivity(MyCommentActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        ((EditText) review.findViewById(R.id.et_my_comment_content)).setText("很有帮助");
        ((RatingBar) review.findViewById(R.id.rb_my_comment_score)).setRating(4);
        review.findViewById(R.id.btn_my_comment_queding).performClick();
        waitFinishing(review);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        JSONObject order = result("api/Orders/GetUserOrders?uid=" + uid + "&pageindex=1&pagesize=20").getJSONObject(0);
        // Once reviewed, the order reads status "4".
        assertEquals("4", order.getString("status"));
        // A second review is refused.
        assertEquals(false, post("api/Orders/CommentOrder", "uid", uid, "oid", oid, "commentContent", "再评",
                "commentScore", "5").getBoolean("success"));
    }

    private static void offline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity checks see no network for every
        // screen built afterwards in the same test.
        shadowOf(network).setActiveNetworkInfo(null);
    }

    /** Lays the view out, as a frame does (a list checks then that its adapter told it of changes). */
    private static void layout(View view) {
        // EXACTLY specs of 480 by 800 give the view a fixed size, so it lays out its rows whatever
        // its contents.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static View commentRow(TopicActivity topic) {
        ListView list = (ListView) topic.findViewById(R.id.lv_comment);
        // Builds a fresh view for the first comment straight from the adapter, so the click
        // listeners on it are the ones the adapter sets.
        return list.getAdapter().getView(0, null, list);
    }

    private static PullToRefreshListView favouriteRows(ViewPager pager) {
        // Page 2 of the collection pager holds the favourite topics. Its view is null until the
        // fragment has created it.
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        return page == null ? null : (PullToRefreshListView) page.findViewById(R.id.lv_my_topic);
    }

    /** Opens the topic screen as a topic row does. */
    private static TopicActivity openTopic(String topicId) {
        // Only the topic id is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicId", topicId);
        return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
    }

    /** Opens the topic screen and waits until its detail shows. */
    private static TopicActivity loadedTopic(String topicId) {
        final TopicActivity topic = openTopic(topicId);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // tv_like stays empty until the detail reply fills it, so a non-empty count means
                // the detail has arrived.
                return text(topic, R.id.tv_like).length() > 0;
            }
        });
        return topic;
    }

    private static Adapter comments(TopicActivity topic) {
        return ((ListView) topic.findViewById(R.id.lv_comment)).getAdapter();
    }

    private static int commentCount(TopicActivity topic) {
        return comments(topic).getCount();
    }

    private static void waitForComments(final TopicActivity topic, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an exact count, so a list holding more rows never satisfies it.
                return commentCount(topic) == count;
            }
        });
    }

    private static void comment(String uid, String topicId, String content) throws Exception {
        // Posts as the given uid straight to the server and fails the test unless the server
        // reports success.
        assertTrue(post("api/Topic/AddTopicComment", "uid", uid, "topicId", topicId, "content", content).getBoolean("success"));
    }

    /** The topic as the server lists it. */
    private static JSONObject topicRow(String topicId) throws Exception {
        // One page of 1000 is read to take in every topic. A topic beyond that page is reported as
        // missing.
        JSONArray all = result("api/Topic/GetAllTopicsList?pageindex=1&pagesize=1000");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(topicId)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no topic " + topicId);
    }

    private static JSONArray favourites(String uid) throws Exception {
        // Only the first page of 20 is read, enough for the one or two favourites a new user has
        // here.
        return result("api/Users/GetTopicFavorite?uid=" + uid + "&pageindex=1&pagesize=20");
    }

    /** Opens the Community tab of the main screen and waits until "全部" and "热门" show rows. */
    private static NavbarActivity openCommunity() {
        final NavbarActivity activity = Robolectric.buildActivity(NavbarActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.navbar_community)).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
                // Pages 0 and 1 must both have rows, because the tests read both right after
                // opening.
                return pager != null && pager.getAdapter() != null && rows(pager, 0) != null
                        && rows(pager, 0).getCount() > 0 && rows(pager, 1) != null && rows(pager, 1).getCount() > 0;
            }
        });
        return activity;
    }

    /** The rows of a topic page of the community pager, or null before the page is built. */
    private static Adapter rows(ViewPager pager, int page) {
        View view = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        if (view == null) {
            return null;
        }
        // Pages differ in which list id they hold, so list_emotion is tried when list_allTopic is
        // absent.
        View list = view.findViewById(R.id.list_allTopic);
        if (list == null) {
            list = view.findViewById(R.id.list_emotion);
        }
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        // The pull-to-refresh list's ListView holds a HeaderViewListAdapter. Unwrapping it indexes
        // the topics from 0, with no extra rows.
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }

    /** Posts a topic straight to the server as this user; returns its id. */
    private static String postTopic(String uid, String tagId, String content, String imgUrl) throws Exception {
        // face is empty and maxNumber is 1000 for every topic posted here.
        assertTrue(post("api/Topic/AddTopics", "uid", uid, "tagId", tagId, "content", content, "face", "",
                "maxNumber", "1000", "imgUrl", imgUrl).getBoolean("success"));
        // The newest topic is taken as the one just posted, which holds only while no other post
        // lands in between.
        return result("api/Topic/GetAllTopicsList?pageindex=1&pagesize=1").getJSONObject(0).getString("id");
    }
}
