/*
 * Drives the EAP, footprint, follow/fan and counsellor-application screens end to end against the
 * stub server that setUp selects and settle cleans up after each test. Each test seeds data
 * through raw API calls, logs a user in, then walks the screens: it builds each activity from the
 * intent the previous screen started, clicks views and adapter rows, and asserts on the rendered
 * text. The test then reads the same data back from the API to check what the app stored. The
 * private helpers at the end wait for asynchronous loads and locate rows, because lists and grids
 * fill only after server replies arrive.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.build;
import static com.example.administrator.community.TestSupport.day;
import static com.example.administrator.community.TestSupport.get;
import static com.example.administrator.community.TestSupport.list;
import static com.example.administrator.community.TestSupport.next;
import static com.example.administrator.community.TestSupport.openMyTab;
import static com.example.administrator.community.TestSupport.postRaw;
import static com.example.administrator.community.TestSupport.rows;
import static com.example.administrator.community.TestSupport.table;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.user;
import static com.example.administrator.community.TestSupport.waitFinishing;
import static com.example.administrator.community.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.administrator.community.Adapter.EAPConsultantAdapter;
import com.example.administrator.community.Adapter.MyFollowAdapter;
import com.example.administrator.community.Adapter.MyTrajectoryAdapter;
import com.example.administrator.community.Bean.TrajectoryInfo;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** EAP services, footprints and their settings, follows and fans, applying as a counsellor. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Expected company name for the EAP user 13800000070; several tests compare screens and stored
     * orders against it.
     */
    private static final String COMPANY = "星辰科技有限公司";

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void theEapTileShowsTheCompanyAndItsVideos() throws Exception {
        TestSupport.login("13800000070", "123456");
        NavbarActivity home = build(NavbarActivity.class, new Intent());
        // eapTile may return null when the user has no EAP service, but this user has one, so the
        // tile starts the details screen.
        EAPDetailsActivity d = build(EAPDetailsActivity.class, eapTile(home));
        waitForText(d, R.id.consultancy_type, COMPANY);
        assertEquals("2099-12-31", text(d, R.id.consultancy_number));
        assertEquals("EAP-XC-0070", text(d, R.id.consultancy_location_details));

        // The video button starts EAPVideoActivity with the company's eapid, checked as "1" below
        // before the list is built from that same intent.
        d.findViewById(R.id.eap_details_video).performClick();
        Intent open = next(d);
        assertEquals("1", open.getStringExtra("eapid"));
        EAPVideoActivity videos = build(EAPVideoActivity.class, open);
        ListView list = list(videos, R.id.eap_video_list);
        // The company has exactly two videos, and the list fills only after the server replies, so
        // the test waits for both rows before binding row 0.
        waitRows(list, 2);
        View row = rows(list).getView(0, null, list);
        assertEquals("职场压力的自我调节", text(row, R.id.eap_video_title));
        row.findViewById(R.id.eap_video_item).performClick();
        EAPVideoDetailsActivity video = build(EAPVideoDetailsActivity.class, next(videos));
        assertEquals("三种简单的方法缓解工作压力。", text(video, R.id.eap_video_summary));
        video.findViewById(R.id.eap_video_play).performClick();
        Intent web = next(video);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://video.example/eap/1.mp4", web.getStringExtra("loadUrl"));
        // Both videos fit on page 1 of size 20, so page 2 must come back empty; this checks paging
        // ends instead of repeating rows.
        assertEquals(0, get("api/EAP/GetGetEapVideo?eapid=1&pageindex=2&pagesize=20").getJSONArray("result").length());
    }

    @Test
    public void anEapConsultantIsBookedAsAnEapOrder() throws Exception {
        // Gives consultant 5 a one-hour slot from 20:00 on the date from day(2) before anyone logs
        // in, so the booking grid has a bookable cell; the saved order's beginTime is later
        // expected as that date at 20:00:00.
        String date = day(2);
        JSONArray hours = new JSONArray().put(new JSONObject().put("beginTime", date + " 20:00").put("endTime", date + " 21:00"));
        postRaw("api/Orders/SaveConsultTime", "uid", "5", "date", date, "times", hours.toString());
        String uid = TestSupport.login("13800000070", "123456");
        EAPDetailsActivity d = build(EAPDetailsActivity.class, new Intent());
        waitForText(d, R.id.consultancy_type, COMPANY);
        d.findViewById(R.id.eap_details_service).performClick();
        EAPConsultantActivity c = build(EAPConsultantActivity.class, next(d));
        ListView list = list(c, R.id.eap_consultant_list);
        waitRows(list, 2);
        EAPConsultantAdapter consultants = (EAPConsultantAdapter) rows(list);
        // The server does not fix the order of the two company consultants, so the row whose id is
        // "5" is looked up rather than assumed to be first.
        int five = consultants.mList.get(0).id.equals("5") ? 0 : 1;
        View row = consultants.getView(five, null, list);
        assertEquals("周暖", text(row, R.id.eap_consultant_nick));
        assertEquals("100.00元/小时", text(row, R.id.eap_consultant_number_of));
        row.findViewById(R.id.eap_consultant_attention).performClick();
        Intent booking = next(c);
        assertEquals("5", booking.getStringExtra("id"));
        // The booking intent carries isEap as the string "true", not a boolean, which is what
        // sends the reservation down the EAP path.
        assertEquals("true", booking.getStringExtra("isEap"));

        ReservationConsultationActivity r = build(ReservationConsultationActivity.class, booking);
        waitForText(r, R.id.reservation_consultation_nickName, "周暖");
        GridView grid = table(r, 2, 12, "可约");
        // Picks the rb_t option before clicking grid index 12; both steps are needed before the
        // appointment button books the seeded slot.
        r.findViewById(R.id.rb_t).performClick();
        grid.performItemClick(null, 12, 12);
        r.findViewById(R.id.to_make_an_appointment_immediately).performClick();
        waitFinishing(r);
        // On the EAP path no dialog appears; the paid path for a company consultant shows one, as
        // the next test checks.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ConfirmAnAppointmentActivity confirm = build(ConfirmAnAppointmentActivity.class, next(r));
        ((EditText) confirm.findViewById(R.id.confirm_an_appointment_yy)).setText("工作压力大");
        confirm.findViewById(R.id.confirm_an_appointment_qr).performClick();
        waitFinishing(confirm);

        // Takes the user's first listed order as the one just placed, then fetches it in full to
        // check that it was saved as an EAP order with the company name.
        String id = get("api/Orders/GetUserOrders?uid=" + uid).getJSONArray("result").getJSONObject(0).getString("id");
        JSONObject order = get("api/Orders/GetOrder?oid=" + id).getJSONObject("result");
        assertTrue(order.getBoolean("isEap"));
        assertEquals(COMPANY, order.getString("eapName"));
        assertEquals(date + " 20:00:00", order.getString("beginTime"));
    }

    @Test
    public void usersWithoutAServiceOrPastItAreTurnedAwayAndPaidBookingPointsToTheEap() throws Exception {
        // A fresh user has no EAP service, so tapping the tile starts nothing and only a toast
        // explains why.
        TestSupport.loginNewUser();
        NavbarActivity home = build(NavbarActivity.class, new Intent());
        assertNull(eapTile(home));
        assertEquals("你不是EAP用户", ShadowToast.getTextOfLatestToast());

        TestSupport.login("13800000071", "123456");
        EAPDetailsActivity d = build(EAPDetailsActivity.class, new Intent());
        // User 13800000071 belongs to a company whose service period has ended, so both buttons
        // below are refused with the same toast.
        waitForText(d, R.id.consultancy_type, "旧港物流有限公司");
        d.findViewById(R.id.eap_details_service).performClick();
        assertEquals("您的EAP企业时间已经到期", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast so the next assertion proves the video button shows its own
        // toast and does not just see the one left by the service button.
        ShadowToast.reset();
        d.findViewById(R.id.eap_details_video).performClick();
        assertEquals("您的EAP企业时间已经到期", ShadowToast.getTextOfLatestToast());
        // No screen was started by either refused button.
        assertNull(next(d));

        // Booking a company consultant the paid way offers the EAP centre instead.
        TestSupport.login("13800000070", "123456");
        // Consultant 4 is a company consultant booked without isEap; for an EAP user this raises a
        // dialog, which the test waits for because it appears only after a server reply.
        ReservationConsultationActivity r = build(ReservationConsultationActivity.class, new Intent().putExtra("id", "4"));
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button before checking which activity it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EAPDetailsActivity.class.getName(), next(r).getComponent().getClassName());
    }

    @Test
    public void myFootprintsShowWhatIDidAndOpenItsPages() throws Exception {
        // newPhone gives a unique tag, so the rows created here can be found by title even if
        // other footprints share the same kinds.
        String me = TestSupport.loginNewUser();
        String tag = TestSupport.newPhone();
        postRaw("api/Topic/AddTopics", "uid", me, "tagId", "1", "content", "话题" + tag, "imgUrl", "");
        postRaw("api/Topic/AddTopicComment", "uid", me, "topicId", "1", "content", "评论" + tag);
        postRaw("api/Problem/AddAnswer", "uid", me, "problemId", "1", "answerContent", "回答" + tag);
        postRaw("api/Activity/AddActivityJoins", "userId", me, "activityId", "1");
        JSONArray traces = get("api/Users/GetUserTrace?uid=" + me + "&pageindex=1&pagesize=20").getJSONArray("result");
        // One trace per action above: a topic, a comment, an answer and an activity join.
        assertEquals(4, traces.length());

        NavbarActivity main = openMyTab();
        main.findViewById(R.id.ll_my_guiji).performClick();
        MyTrajectoryListActivity a = build(MyTrajectoryListActivity.class, next(main));
        // Opened for the logged-in user, the screen shows the settings link; for another user it
        // is gone, as checked at the end.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_top_right).getVisibility());
        ListView list = list(a, R.id.lv_my_topic);
        waitRows(list, 4);
        MyTrajectoryAdapter rows = (MyTrajectoryAdapter) rows(list);
        // An answer's footprint is titled with the problem's title, not the answer text, so that
        // title is read from the server to find the row.
        String problem = get("api/Problem/GetProblemInfoOutput/1").getJSONObject("result").getString("title");
        assertEquals("话题", text(rows.getView(position(rows, "话题" + tag), null, list), R.id.tv_my_trajectory_type));
        assertEquals("评论", text(rows.getView(position(rows, "评论" + tag), null, list), R.id.tv_my_trajectory_type));
        assertEquals("回答", text(rows.getView(position(rows, problem), null, list), R.id.tv_my_trajectory_type));
        assertEquals("活动", text(rows.getView(position(rows, "情绪管理公益讲座"), null, list), R.id.tv_my_trajectory_type));

        // The click position is the adapter index plus one, so list position 0 is not an adapter
        // row here; a comment's row opens its topic, not the comment itself.
        list.performItemClick(null, position(rows, "评论" + tag) + 1, 0);
        Intent topic = next(a);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("topicId"));
        list.performItemClick(null, position(rows, "情绪管理公益讲座") + 1, 0);
        Intent activity = next(a);
        assertEquals(ActivityDetailActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("1", activity.getStringExtra("id"));

        // Another user's footprints come without the settings link.
        MyTrajectoryListActivity other = build(MyTrajectoryListActivity.class, new Intent().putExtra("userid", "60"));
        assertEquals(View.GONE, other.findViewById(R.id.tv_top_right).getVisibility());
    }

    @Test
    public void aKindHiddenInTheSettingsNoLongerShows() throws Exception {
        String me = TestSupport.loginNewUser();
        String tag = TestSupport.newPhone();
        postRaw("api/Topic/AddTopics", "uid", me, "tagId", "1", "content", "话题" + tag, "imgUrl", "");
        postRaw("api/Topic/AddTopicComment", "uid", me, "topicId", "1", "content", "评论" + tag);
        // Opens the user's own footprints directly with the userid extra, skipping the My tab.
        MyTrajectoryListActivity a = build(MyTrajectoryListActivity.class, new Intent().putExtra("userid", me));
        ListView list = list(a, R.id.lv_my_topic);
        waitRows(list, 2);

        a.findViewById(R.id.tv_top_right).performClick();
        // Settings are opened for a result, so the intent comes from the for-result queue, and the
        // same intent is needed later to return the result.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        final MyTrajectorySetActivity s = build(MyTrajectorySetActivity.class, open);
        // The settings toggles become visible only after the current setting is loaded, so the
        // test waits before tapping.
        final View huati = s.findViewById(R.id.iv_my_trajectory_set_huati);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return huati.getVisibility() == View.VISIBLE;
            }
        });
        huati.performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.iv_my_trajectory_set_huati_no).getVisibility());
        // The back tap is repeated on each poll until the result intent carries is="1", so the
        // test does not depend on when the save finishes.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                s.findViewById(R.id.ll_top_left).performClick();
                return "1".equals(shadowOf(s).getResultIntent().getStringExtra("is"));
            }
        });
        // Hiding the topic kind stores the list of shown kinds with 3 removed.
        assertEquals("0,1,2,4,5", get("api/Users/GetUserTraceSetting?uid=" + me).getJSONObject("result").getString("userTrace"));
        // Robolectric does not carry a result between two separately built activities, so it is
        // handed back to the list screen by hand; the list then reloads without topic rows,
        // leaving only the comment.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        waitRows(list, 1);
        assertEquals("评论" + tag, ((TrajectoryInfo) rows(list).getItem(0)).getTitle());

        // Nothing shown is "", not every kind.
        postRaw("api/Users/UpdateUserTrace", "uid", me, "userTrace", "");
        assertEquals("", get("api/Users/GetUserTraceSetting?uid=" + me).getJSONObject("result").getString("userTrace"));
        assertEquals(0, get("api/Users/GetUserTrace?uid=" + me + "&pageindex=1&pagesize=20").getJSONArray("result").length());
    }

    @Test
    public void myFollowsAndMyFansListThePeopleAndOpenThem() throws Exception {
        // The fan is registered before loginNewUser so that the logged-in user afterwards is me.
        String fan = TestSupport.register(TestSupport.newPhone(), "123456");
        String me = TestSupport.loginNewUser();
        // me follows consultant 4 and the fan, and the fan follows me back, giving two follows and
        // one fan.
        postRaw("api/Users/AddAttention", "fromUserId", me, "toUserId", "4");
        postRaw("api/Users/AddAttention", "fromUserId", me, "toUserId", fan);
        postRaw("api/Users/AddAttention", "fromUserId", fan, "toUserId", me);
        NavbarActivity main = openMyTab();

        main.findViewById(R.id.ll_my_guanzhu).performClick();
        MyFollowListActivity follows = build(MyFollowListActivity.class, next(main));
        ListView list = list(follows, R.id.lv_my_topic);
        waitRows(list, 2);
        MyFollowAdapter rows = (MyFollowAdapter) rows(list);
        // Row 0 is the ordinary user, whose price view is hidden.
        View user = rows.getView(0, null, list);
        assertEquals(View.GONE, user.findViewById(R.id.tv_item_my_follow_price).getVisibility());
        // The consultant's row, bound on the user's recycled view, shows his price and booking.
        View consultant = rows.getView(1, user, list);
        assertEquals("赵安然", text(consultant, R.id.free_consultation_nick));
        assertEquals(View.VISIBLE, consultant.findViewById(R.id.tv_item_my_follow_price).getVisibility());
        assertEquals("¥500.00元/小时", text(consultant, R.id.tv_item_my_follow_price));
        assertEquals(View.VISIBLE, consultant.findViewById(R.id.free_consultation_attention).getVisibility());
        // List position 2 is adapter row 1, the consultant, because of the one-position offset; a
        // consultant opens ConsultingInformationActivity with his id.
        list.performItemClick(null, 2, 0);
        Intent open = next(follows);
        assertEquals(ConsultingInformationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("id"));
        consultant.findViewById(R.id.free_consultation_attention).performClick();
        assertEquals(ReservationConsultationActivity.class.getName(), next(follows).getComponent().getClassName());

        main.findViewById(R.id.ll_my_fensi).performClick();
        MyFansListActivity fans = build(MyFansListActivity.class, next(main));
        ListView fanList = list(fans, R.id.lv_my_topic);
        waitRows(fanList, 1);
        // The fan sits at adapter row 0, clicked as position 1, and opens UserInformationActivity
        // because the fan is an ordinary user.
        fanList.performItemClick(null, 1, 0);
        open = next(fans);
        assertEquals(UserInformationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fan, open.getStringExtra("id"));
        JSONArray mine = get("api/Users/GetFansList?toUserId=" + me).getJSONArray("result");
        assertEquals(1, mine.length());
        assertEquals(fan, mine.getJSONObject(0).getString("userId"));
    }

    @Test
    public void theCounsellorApplicationNeedsANameAndIsKeptForReview() throws Exception {
        String me = TestSupport.loginNewUser();
        final MyCounselorAddActivity f = build(MyCounselorAddActivity.class, new Intent());
        // The form shows the logged-in user's id before anything is typed.
        assertEquals(me, text(f, R.id.tv_user_id));
        // Submitting with an empty name is refused with a toast, keeps the form open and writes
        // nothing, so the user has no applyStatus yet.
        f.findViewById(R.id.btn_counselor_submit).performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        assertFalse(user(me).has("applyStatus"));

        ((EditText) f.findViewById(R.id.et_counselor_true_name)).setText("张晓");
        ((EditText) f.findViewById(R.id.et_counselor_graphic_price)).setText("120");
        ((EditText) f.findViewById(R.id.et_counselor_summary)).setText("擅长亲子沟通");
        f.findViewById(R.id.btn_counselor_submit).performClick();
        waitFinishing(f);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject user = user(me);
        assertEquals("张晓", user.getString("trueName"));
        assertEquals("120", user.getString("graphicPrice"));
        assertEquals("擅长亲子沟通", user.getString("summary"));
        // A valid submission stores the fields and sets applyStatus to "0", while userType stays
        // "0", so the user is not made a counsellor until the application is reviewed.
        assertEquals("0", user.getString("applyStatus"));
        assertEquals("0", user.getString("userType"));
    }

    /** Taps the EAP tile of the home grid; returns what it started. */
    private static Intent eapTile(final NavbarActivity home) {
        // The grid fills asynchronously; index 10 is the EAP tile, so at least 11 tiles must exist
        // before the click. Returns whatever next reports, which is null when the tap started
        // nothing.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) home.findViewById(R.id.nav_gv);
                return grid != null && grid.getCount() > 10;
            }
        });
        ((GridView) home.findViewById(R.id.nav_gv)).performItemClick(null, 10, 0);
        return next(home);
    }

    /**
     * Waits until the list has an adapter and exactly n rows; an exact count keeps a partial or
     * stale load from passing.
     */
    private static void waitRows(final ListView list, final int n) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && rows(list).getCount() == n;
            }
        });
    }

    /**
     * Linear search for the first row whose TrajectoryInfo title equals title; throws
     * AssertionError when none matches, so a missing footprint fails the test with its title.
     */
    private static int position(MyTrajectoryAdapter rows, String title) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (title.equals(((TrajectoryInfo) rows.getItem(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
