/*
 * Opens the chat screen (ConversationActivity) from the rong conversation addresses the app
 * starts, against the test server and the chat library, and checks when a chat is allowed: between
 * friends, during a paid appointment and within a topic's group. It also covers the refusals, the
 * end-of-appointment warnings and connecting after login or a restart. Every activity is built
 * through start(), which keeps its controller so tearDown can destroy it. open() waits until the
 * conversation fragment has its input board and no loading dialog shows. send() types into that
 * board, and messages() reads the list's adapter items as "uid: text" strings.
 */
package io.rong.app.ui.activity;

import static com.example.administrator.community.TestSupport.sms;
import static com.example.administrator.community.TestSupport.waitFinishing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.DialogCalloneActivity;
import com.example.administrator.community.DialogCalltimeActivity;
import com.example.administrator.community.MyAppointmentListActivity;
import com.example.administrator.community.MyTopicListActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.TestSupport;
import com.example.administrator.community.UserInformationActivity;
import com.example.administrator.community.Utils.CustomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.InputView;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Controllers of every activity a test built, kept so tearDown can take each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        // Ends the screens, so no chat timer outlives its test.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void friendsChatFromAProfile() {
        // Seeded friends 61 and 60, both ordinary users: the chat checks the friendship.
        login("13800000061", "123456");
        final UserInformationActivity profile = start(UserInformationActivity.class,
                new Intent().putExtra("id", "60"));
        // The profile's fragments appear only after its data has loaded.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !profile.getSupportFragmentManager().getFragments().isEmpty();
            }
        });
        // The chat button answers once the friendship check has come back.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The click is repeated until it starts the chat, because it does nothing until
                // the friendship check returns; peek leaves the intent in place for
                // getNextStartedActivity below.
                profile.findViewById(R.id.user_chat).performClick();
                return shadowOf(profile).peekNextStartedActivity() != null;
            }
        });
        Intent chat = shadowOf(profile).getNextStartedActivity();
        // The title travels in the query, UTF-8 percent-encoded.
        assertEquals("rong://com.example.administrator.community/conversation/private?targetId=60&title=%E6%99%B4%E5%A4%A9",
                chat.getDataString());

        ConversationActivity activity = open(chat);
        assertEquals("晴天", ((TextView) activity.findViewById(R.id.chat_title)).getText().toString());
        // No alert means the chat was not refused.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // The nano time makes the text unique, so contains() cannot match a message from another
        // run.
        String text = "你好 " + System.nanoTime();
        send(activity, text);
        // Items read as "senderId: text"; here the sender is the logged-in user 61.
        assertTrue(messages(activity).contains("61: " + text));
    }

    @Test
    public void chatsWithoutFriendshipOrAppointmentAreRefused() {
        // A freshly registered user who has no link to the one logged in below.
        String other = TestSupport.register(TestSupport.newPhone(), "123456");
        loginNew();
        // Two ordinary users who are not friends.
        assertRefused(open(chat("private", other, "路人")), "你们还不是好友！");
        // A counsellor with no appointment now.
        assertRefused(open(chat("private", "5", "周暖")), "当前时间没有预约！");
    }

    @Test
    public void consultationChatFromMyAppointmentsIsLogged() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "123456");
        String uid = login(phone, "123456");
        long now = new Date().getTime();
        // The order covers half an hour on each side of now, so the chat falls inside it; type "0"
        // is the text-only kind.
        String order = paidOrder(phone, uid, "6", now - 30 * MINUTE, now + 30 * MINUTE, "0");

        final MyAppointmentListActivity appointments = start(MyAppointmentListActivity.class, new Intent());
        final ListView rows = ((PullToRefreshListView) appointments.findViewById(R.id.lv_my_topic)).getRefreshableView();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list counts its header and footer views, so rows beyond them mean data has
                // loaded.
                return rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
            }
        });
        // Position 1 is the first data row, after the pull-to-refresh header at 0.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_item_my_appointment).performClick();
        ConversationActivity activity = open(shadowOf(appointments).getNextStartedActivity());

        // A text-only appointment: one chat view, its board without the call button.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // The board's second child holds three views for a text-only appointment; a call-type one
        // would have one more.
        assertEquals(3, ((ViewGroup) board(activity).getChildAt(1)).getChildCount());
        String text = "咨询 " + System.nanoTime();
        send(activity, text);
        assertTrue(messages(activity).contains(uid + ": " + text));

        activity.findViewById(R.id.back_conversation).performClick();
        // Leaving the chat is what records the chat log on the order.
        assertTrue(activity.isFinishing());
        final String path = "api/Orders/GetOrder?oid=" + order;
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONObject result = new JSONObject(TestSupport.call("GET", path, null)).getJSONObject("result");
                // Polls the order until exactly one chat log has been stored.
                return result.has("chatLogs") && result.getJSONArray("chatLogs").length() == 1;
            }
        });

        // The counsellor's side of the same appointment: the app sends the partner as consultId.
        RongIM.getInstance().logout();
        login("consult6", "123456");
        ConversationActivity counsellor = open(chat("private", uid, "用户"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // The counsellor sees the user's earlier message in the same conversation.
        assertTrue(messages(counsellor).contains(uid + ": " + text));
    }

    @Test
    public void groupChatOfATopicAndLeavingIt() throws Exception {
        String uid = loginNew();
        Map<String, String> join = new HashMap<String, String>();
        join.put("uid", uid);
        join.put("topicId", "1");
        TestSupport.call("POST", "api/Topic/JoinTopic", join);

        final MyTopicListActivity topics = start(MyTopicListActivity.class, new Intent());
        final ListView rows = ((PullToRefreshListView) topics.findViewById(R.id.lv_my_topic)).getRefreshableView();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
            }
        });
        // Position 1 is the first topic row, after the header.
        rows.performItemClick(null, 1, 0);
        Intent chat = shadowOf(topics).getNextStartedActivity();
        assertEquals("group", chat.getData().getLastPathSegment());
        assertEquals("1", chat.getData().getQueryParameter("targetId"));

        ConversationActivity activity = open(chat);
        String text = "大家好 " + System.nanoTime();
        send(activity, text);
        assertTrue(messages(activity).contains(uid + ": " + text));

        View quit = activity.findViewById(R.id.quit_delete);
        assertEquals(View.VISIBLE, quit.getVisibility());
        quit.performClick();
        final CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog's text is filled in asynchronously with the topic's title, so the
                // test waits for it.
                return dialog.content().getText().length() > 0;
            }
        });
        assertEquals("失恋以后怎样走出来？", dialog.content().getText().toString());
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        waitFinishing(activity);
        assertEquals("已退出该群...", ShadowToast.getTextOfLatestToast());
        // After leaving, the user's topic list comes back empty.
        assertEquals(0, new JSONObject(TestSupport.call("POST", "api/Topic/QueryToics?uid=" + uid, null))
                .getJSONArray("result").length());
    }

    @Test
    public void consultationTimeWarnings() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "123456");
        String uid = login(phone, "123456");
        // Orders are kept to the minute, and the screens compare the clock to the second: one
        // appointment ends at the next whole minute, another five minutes after it.
        long now = new Date().getTime();
        // Rounds up to the next whole minute: at 12:00:52.300 the end becomes 12:01:00.000.
        long end = (now / MINUTE + 1) * MINUTE;
        // With under 8 seconds left, as 7.7 seconds are in that example, the end moves to the
        // minute after, so the orders and screens are in place before it.
        if (end - now < 8000) {
            end += MINUTE;
        }
        // Counsellor 7's appointment ends at end, counsellor 8's five minutes later; type "1"
        // gives the screens a timer to check.
        paidOrder(phone, uid, "7", end - 10 * MINUTE, end, "1");
        paidOrder(phone, uid, "8", end - 10 * MINUTE, end + 5 * MINUTE, "1");
        ConversationActivity ending = open(chat("private", "7", "孙倾听"));
        ConversationActivity fiveLeft = open(chat("private", "8", "吴阳光"));

        // The screens tick once a second and act only on the exact second: run their ticks until
        // just over a second before it, let one more tick of each queue up, and run those within it.
        final long quiet = end - 1100;
        // Waits in steps of at most 15 seconds each, so that no single waitFor has to span the
        // whole time.
        for (long t = new Date().getTime(); t < quiet; t = new Date().getTime()) {
            final long until = Math.min(quiet, t + 15000);
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return new Date().getTime() >= until;
                }
            });
        }
        // Sleeps until 5 ms past end, so the ticks queued in the last second see the exact second.
        Thread.sleep(Math.max(0, end + 5 - new Date().getTime()));
        // Runs the queued ticks, which start the warning screens and end the chat that ran out.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> notices = new ArrayList<String>();
        // Drains every activity the application started, whichever screen started it.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            notices.add(i.getComponent().getClassName());
        }
        assertTrue(notices.contains(DialogCalloneActivity.class.getName()));
        // The screen with five minutes left only warns and stays open.
        assertFalse(fiveLeft.isFinishing());
        assertTrue(notices.contains(DialogCalltimeActivity.class.getName()));
        // The screen whose appointment has ended closes itself.
        assertTrue(ending.isFinishing());
        AlertDialog timeUp = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(timeUp != null && "你预约聊天已到时！".equals(shadowOf(timeUp).getMessage().toString()));
    }

    @Test
    public void theChatConnectsAfterLoginAndAfterARestart() {
        // No stored login: the chat sends to the login screen.
        ConversationActivity before = start(ConversationActivity.class, chat("private", "5", "周暖"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(before).getNextStartedActivity().getComponent().getClassName());
        assertTrue(before.isFinishing());

        String phone = TestSupport.newPhone();
        final String uid = TestSupport.register(phone, "123456");
        final LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.app_username_et)).setText(phone);
        ((EditText) login.findViewById(R.id.app_password_et)).setText("123456");
        login.findViewById(R.id.app_sign_in_bt).performClick();
        waitFinishing(login);
        // The login screen also connects the chat client as the user who signed in.
        assertEquals(uid, RongIM.getInstance().getRongIMClient().getUserId());

        // Started again with the stored login: the chat screen connects with the kept token.
        RongIM.init(RuntimeEnvironment.getApplication());
        assertEquals(null, RongIM.getInstance().getRongIMClient());
        ConversationActivity activity = open(chat("private", "5", "周暖"));
        // The chat screen connects by itself with the stored token and stays open.
        assertEquals(uid, RongIM.getInstance().getRongIMClient().getUserId());
        assertFalse(activity.isFinishing());
    }

    /**
     * One minute in milliseconds, matching Date.getTime().
     */
    private static final long MINUTE = 60000;

    private static void assertRefused(ConversationActivity activity, String why) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(why, shadowOf(alert).getMessage().toString());
        String text = "在吗 " + System.nanoTime();
        send(activity, text);
        // A refused chat does not show the user's own message.
        assertFalse(messages(activity).contains(RongIM.getInstance().getRongIMClient().getUserId() + ": " + text));
        // Confirming the refusal closes the chat screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFinishing(activity);
    }

    /** An appointment the user has booked, the counsellor agreed to and the user paid; returns its id. */
    private static String paidOrder(String phone, String uid, String consultId, long begin, long end, String type)
            throws Exception {
        // Orders are kept to the minute, so seconds are dropped from both times.
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Map<String, String> form = new HashMap<String, String>();
        form.put("isEap", "false");
        form.put("orderType", type);
        form.put("consultId", consultId);
        // A zero amount lets the payment go through with no balance.
        form.put("amount", "0");
        form.put("userId", uid);
        form.put("beginTime", minutes.format(new Date(begin)));
        form.put("endTime", minutes.format(new Date(end)));
        JSONObject added = new JSONObject(TestSupport.call("POST", "api/Orders/AddOrder", form));
        assertTrue(added.toString(), added.getBoolean("success"));
        String order = added.getJSONObject("result").getString("id");
        form.clear();
        form.put("uid", consultId);
        form.put("oid", order);
        // Status 1 sent under the counsellor's id marks the order as agreed.
        form.put("status", "1");
        TestSupport.call("POST", "api/Orders/UpdateOrder", form);
        // Requests an SMS code, which the pay-password call needs.
        TestSupport.call("GET", "api/Users/GetCode?mobile=" + phone, null);
        form.clear();
        form.put("uid", uid);
        form.put("code", sms(phone));
        form.put("payPassword", "654321");
        TestSupport.call("POST", "api/Users/SetPayPassWord", form);
        form.clear();
        form.put("oid", order);
        form.put("payPassword", "654321");
        // Pays with the pay password just set; the order is then ready for chat.
        JSONObject paid = new JSONObject(TestSupport.call("POST", "api/Orders/UserPayOrderAmount", form));
        assertTrue(paid.toString(), paid.getBoolean("success"));
        return order;
    }

    /** The address the chat library opens a conversation by. */
    private static Intent chat(String type, String targetId, String title) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.example.administrator.community/conversation/"
                + type + "?targetId=" + targetId + "&title=" + Uri.encode(title)));
    }

    private static String loginNew() {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "123456");
        return login(phone, "123456");
    }

    /** Logs in as TestSupport does, and keeps the chat token as the login screen does. */
    private static String login(String userName, String password) {
        // Any failure in the token request or its parsing is rethrown as an AssertionError, so the
        // test fails there.
        String uid = TestSupport.login(userName, password);
        try {
            String token = new JSONObject(TestSupport.call("GET", "api/Users/GetToken?uid=" + uid, null))
                    .getJSONObject("result").getString("token");
            // The token is stored under TOKEN, where the chat screen looks for it.
            DemoContext.getInstance().getSharedPreferences().edit().putString("TOKEN", token).commit();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return uid;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so tearDown can end the activity.
        started.add(controller);
        return controller.get();
    }

    /** Opens the chat screen from the address the chat library starts, and waits for its checks. */
    private ConversationActivity open(Intent chat) {
        final ConversationActivity activity = start(ConversationActivity.class, chat);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // board() is null until the fragment's view exists; the loading check then waits
                // for the screen's server checks to finish.
                return board(activity) != null && !loading();
            }
        });
        return activity;
    }

    /** True while a loading dialog shows (the chat screen's checks are under way). */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a LoadingDialog that is still showing counts; closed ones stay in the shadow's
            // list.
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void send(ConversationActivity activity, String text) {
        InputView board = board(activity);
        board.getEditText().setText(text);
        board.getSendButton().performClick();
    }

    private static List<String> messages(ConversationActivity activity) {
        ListView list = find(fragment(activity).getView(), ListView.class);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is turned into text with String.valueOf, which is what gives the
            // "uid: text" strings.
            texts.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return texts;
    }

    private static ConversationFragment fragment(ConversationActivity activity) {
        // The conversation fragment lives in the rong_content container.
        return (ConversationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rong_content);
    }

    private static InputView board(ConversationActivity activity) {
        ConversationFragment fragment = fragment(activity);
        // Returns null while the fragment or its view is missing, which open() relies on when
        // polling.
        return fragment == null || fragment.getView() == null ? null : find(fragment.getView(), InputView.class);
    }

    /**
     * A depth-first search that tests the view itself first and then its children in order,
     * returning the first match or null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
