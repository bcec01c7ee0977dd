/*
 * Robolectric tests of the profile area run against the test server: the my tab, a counsellor's
 * view switch and status, profile editing, phone binding, settings, the pay password, system
 * messages, another user's page and the web page screen. Each test creates users or data with
 * direct API calls (postRaw, call), then drives activities by clicking views and filling fields.
 * It waits for the asynchronous replies with waitFor, waitForShown and waitForToast, then checks
 * the views, the next started intent, shared preferences and the server's copy of the user. The
 * helpers at the end pick a counsellor status and wait for the server to store it, read a page of
 * system messages, fill the pay password forms, and count list rows without the pull-to-refresh
 * header and footer.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.next;
import static com.example.administrator.community.TestSupport.openMyTab;
import static com.example.administrator.community.TestSupport.postRaw;
import static com.example.administrator.community.TestSupport.pull;
import static com.example.administrator.community.TestSupport.sms;
import static com.example.administrator.community.TestSupport.started;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.user;
import static com.example.administrator.community.TestSupport.waitFinishing;
import static com.example.administrator.community.TestSupport.waitFor;
import static com.example.administrator.community.TestSupport.waitForShown;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.webkit.WebView;

import com.example.administrator.community.Bean.SystemMessageVO;
import com.example.administrator.community.Fragment.ConsultingAnswerFragment;
import com.example.administrator.community.Fragment.MyFragment;
import com.example.administrator.community.Fragment.UserFragment;
import com.example.administrator.community.Fragment.ZixunshiFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import io.rong.app.DemoContext;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void myTabShowsTheProfileCountersAndUnreadDot() throws Exception {
        String me = TestSupport.loginNewUser();
        String fan = TestSupport.register(TestSupport.newPhone(), "123456");
        postRaw("api/Users/UpdateUserInfo", "uid", me, "nickName", "小明");
        // The second user follows me and sends a friend request, which gives a fan count of 1 and
        // an unread message that should show the red dot.
        postRaw("api/Users/AddAttention", "fromUserId", fan, "toUserId", me);
        postRaw("api/Users/RequestFriendsMessage", "fromUserId", fan, "toUserId", me);

        NavbarActivity main = openMyTab();
        waitForShown(main, R.id.person_tv_name, "你好,小明");
        final View dot = main.findViewById(R.id.red_dot);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", text(main, R.id.tv_fans));
        assertEquals("0", text(main, R.id.tv_attention));
        // An ordinary user gets no user/counsellor switch, and the my fragment shows the user
        // view.
        assertEquals(View.GONE, main.findViewById(R.id.ll_userorzixunshi).getVisibility());
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("my");
        assertTrue(my.getChildFragmentManager().findFragmentById(R.id.fl) instanceof UserFragment);

        // Each row is checked only through the class of the activity it starts.
        main.findViewById(R.id.ll_login).performClick();
        assertEquals(ModifyDataActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.ll_my_anquan).performClick();
        assertEquals(AccountsecurityActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.ll_my_shezhi).performClick();
        assertEquals(SetActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void aCounsellorSwitchesViewsAndSetsTheStatus() throws Exception {
        // The current status is read first, so the test can put it back at the end.
        String id = TestSupport.login("consult8", "123456");
        String status = user(id).getString("status");
        NavbarActivity main = openMyTab();
        final View state = main.findViewById(R.id.rl_state);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return state.getVisibility() == View.VISIBLE;
            }
        });
        // The tab loads the profile twice (on create and on resume): both replies are in before a pick.
        TestSupport.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_userorzixunshi).getVisibility());
        FragmentManager views = main.getSupportFragmentManager().findFragmentByTag("my").getChildFragmentManager();
        assertTrue(views.findFragmentById(R.id.fl) instanceof ZixunshiFragment);
        // The switch commits a fragment change; executePendingTransactions applies it before the
        // check.
        main.findViewById(R.id.user_layout_btn).performClick();
        views.executePendingTransactions();
        assertTrue(views.findFragmentById(R.id.fl) instanceof UserFragment);
        // In the user view a counsellor does not get the row to apply as counsellor.
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_shenqing_zixunshi).getVisibility());
        main.findViewById(R.id.zixunshi_layout_btn).performClick();
        views.executePendingTransactions();
        assertTrue(views.findFragmentById(R.id.fl) instanceof ZixunshiFragment);

        // Away, then back to the status the counsellor had.
        pickStatus(state, id, "1".equals(status) ? 0 : 1);
        ImageView icon = (ImageView) main.findViewById(R.id.iv_state);
        assertEquals("1".equals(status) ? R.mipmap.icon_free_green : R.mipmap.icon_leave_organge,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Restores the original status; this relies on it being "0" or "1", the two rows used
        // here.
        pickStatus(state, id, Integer.parseInt(status));
    }

    @Test
    public void editingTheProfileKeepsWhatWasNotTouched() throws Exception {
        String me = TestSupport.loginNewUser();
        // Seeds fields that the form never touches, to check later that saving keeps them.
        postRaw("api/Users/UpdateUserInfo", "uid", me, "marriage", "3", "signature", "开心", "birthDate", "1990-06-15",
                "constellation", "8");
        // A first visit picks another birth date, then leaves without saving.
        ModifyDataActivity first = Robolectric.buildActivity(ModifyDataActivity.class).setup().get();
        waitForShown(first, R.id.tv_marital_status, "离异");
        first.findViewById(R.id.ll_data_of_birth).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) picker.getContentView().findViewById(R.id.time_date)).updateDate(2000, 0, 1);
        picker.getContentView().findViewById(R.id.time_submit).performClick();
        assertEquals("摩羯座", text(first, R.id.tv_constellation));
        // Leaves through the return row without saving, so the new date must not reach the server.
        first.findViewById(R.id.ll_return).performClick();

        ModifyDataActivity edit = Robolectric.buildActivity(ModifyDataActivity.class).setup().get();
        // The second visit shows the constellation of the stored 1990 birth date, which proves the
        // first visit's pick was discarded.
        waitForShown(edit, R.id.tv_constellation, "天蝎座");
        assertEquals("1990-06-15", text(edit, R.id.tv_data_of_birth));
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("新名字");
        ((EditText) edit.findViewById(R.id.ed_real_name)).setText("Pam");
        ((EditText) edit.findViewById(R.id.ed_electronic_mail)).setText("pam.li@mail.qq.cn");
        edit.findViewById(R.id.ll_gender).performClick();
        picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) picker.getContentView().findViewById(R.id.options_wheel1)).setValue(2);
        picker.getContentView().findViewById(R.id.options_submit).performClick();
        edit.findViewById(R.id.rl_head_portrait).performClick();
        Intent head = next(edit);
        assertEquals(HeadPortraitActivity.class.getName(), head.getComponent().getClassName());
        String face = TestSupport.SERVER + "Upload/me.jpg";
        // Simulates the portrait screen returning the new face URL to the form.
        shadowOf(edit).receiveResult(head, Activity.RESULT_OK, new Intent().putExtra("face", face));

        edit.findViewById(R.id.tv_determine).performClick();
        waitFinishing(edit);
        JSONObject user = user(me);
        assertEquals("新名字", user.getString("nickName"));
        assertEquals("Pam", user.getString("trueName"));
        assertEquals("pam.li@mail.qq.cn", user.getString("email"));
        assertEquals(2, user.getInt("sex"));
        assertEquals(face, user.getString("face"));
        // Fields the form never edited keep their seeded values after saving.
        assertEquals("1990-06-15 00:00:00", user.getString("birthdate"));
        assertEquals(8, user.getInt("constellation"));
        assertEquals(3, user.getInt("marriage"));
        assertEquals("开心", user.getString("signature"));
    }

    @Test
    public void theProfileFormRefusesAMissingBirthDateAndABadEmail() throws Exception {
        String me = TestSupport.loginNewUser();
        ModifyDataActivity edit = Robolectric.buildActivity(ModifyDataActivity.class).setup().get();
        waitForShown(edit, R.id.tv_account_number, user(me).getString("userName"));
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("阿强");
        // With no birth date the form refuses at once, without a request.
        edit.findViewById(R.id.tv_determine).performClick();
        assertEquals("请选择出生年月!", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.ed_electronic_mail)).setText("a@b");
        edit.findViewById(R.id.tv_determine).performClick();
        assertEquals("邮箱格式不正确!", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Nothing was saved: the nickname still equals the user name.
        assertEquals(user(me).getString("userName"), user(me).getString("nickName"));
    }

    @Test
    public void aQqUserBindsAPhoneAndLogsInWithIt() throws Exception {
        // The phone number generator is reused to make a unique id.
        String openId = "qq" + TestSupport.newPhone();
        postRaw("api/Users/AddUser", "qqId", openId, "nikeName", "QQ用户", "face", "");
        // The account was created by qqId, so it logs in with that id and an empty password.
        String me = TestSupport.login(openId, "");
        ModifyDataActivity edit = Robolectric.buildActivity(ModifyDataActivity.class).setup().get();
        // The bind button appears only once the profile is loaded and has no phone.
        final View button = edit.findViewById(R.id.btn_determine);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return button.getVisibility() == View.VISIBLE;
            }
        });
        button.performClick();
        Intent started = next(edit);
        assertEquals(me, started.getStringExtra("id"));
        BoundPhoneActivity bind = Robolectric.buildActivity(BoundPhoneActivity.class, started).setup().get();
        String phone = TestSupport.newPhone();
        ((EditText) bind.findViewById(R.id.et_phone_number)).setText(phone);
        bind.findViewById(R.id.btn_getcode).performClick();
        waitForToast("验证码已发送");

        ((EditText) bind.findViewById(R.id.et_message_verifycode)).setText("0");
        ((EditText) bind.findViewById(R.id.et_set_pwd)).setText("654321");
        bind.findViewById(R.id.btn_regist).performClick();
        waitForToast("验证码错误");

        ((EditText) bind.findViewById(R.id.et_message_verifycode)).setText(sms(phone));
        bind.findViewById(R.id.btn_regist).performClick();
        waitFinishing(bind);
        // Hands the bind screen's result back to the form, which then hides its bind button.
        shadowOf(edit).receiveResult(started, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(phone, DemoContext.getInstance().getSharedPreferences().getString("USER_PHONE", ""));
        assertEquals(phone, user(me).getString("phone"));
        // The bound number and new password now log in to the same user id.
        assertEquals(me, TestSupport.login(phone, "654321"));

        // The bound number is taken now: the form says so as soon as it is typed.
        BoundPhoneActivity again = Robolectric.buildActivity(BoundPhoneActivity.class, started).setup().get();
        ((EditText) again.findViewById(R.id.et_phone_number)).setText(phone);
        waitForToast("该手机号已注册");
    }

    @Test
    public void configPagesShowTheServersPage() throws Exception {
        TestSupport.loginNewUser();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.ll_user_agreement).performClick();
        Intent page = next(set);
        assertEquals("agreement", page.getStringExtra("key"));
        MemUserActivity mem = Robolectric.buildActivity(MemUserActivity.class, page).setup().get();
        // The same config is fetched directly; its Base64 value decodes to the HTML the web view
        // must have loaded.
        JSONObject config = new JSONObject(TestSupport.call("GET", "api/System/GetConfig?key=agreement", null))
                .getJSONObject("result");
        waitForShown(mem, R.id.tv_top_title, config.getString("title"));
        assertEquals(new String(Base64.decode(config.getString("value"), Base64.DEFAULT)),
                shadowOf((WebView) mem.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data);
        // A key other than Back leaves the page open.
        mem.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertFalse(mem.isFinishing());

        set.findViewById(R.id.ll_ofus).performClick();
        assertEquals("AboutUs", next(set).getStringExtra("key"));
    }

    @Test
    public void applyingAsCounsellorShowsTheAgreementThenTheForm() throws Exception {
        TestSupport.loginNewUser();
        NavbarActivity main = openMyTab();
        View apply = main.findViewById(R.id.ll_my_shenqing_zixunshi);
        apply.performClick();
        final MyAgreementActivity agreement = Robolectric.buildActivity(MyAgreementActivity.class, next(main)).setup().get();
        // The agreement HTML arrives asynchronously; the wait passes once the web view has loaded
        // any data.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((WebView) agreement.findViewById(R.id.wb)).getLastLoadDataWithBaseURL() != null;
            }
        });
        JSONObject config = new JSONObject(TestSupport.call("GET", "api/System/GetConfig?key=consultagreement", null))
                .getJSONObject("result");
        assertEquals(new String(Base64.decode(config.getString("value"), Base64.DEFAULT)),
                shadowOf((WebView) agreement.findViewById(R.id.wb)).getLastLoadDataWithBaseURL().data);
        agreement.findViewById(R.id.btn_my_agreement_queding).performClick();
        assertEquals(MyCounselorAddActivity.class.getName(), next(agreement).getComponent().getClassName());
        // Confirming opens the application form and closes the agreement.
        assertTrue(agreement.isFinishing());

        // Without a bound phone the row asks for one first.
        DemoContext.getInstance().getSharedPreferences().edit().putString("USER_PHONE", "").commit();
        apply.performClick();
        assertEquals("请先在修改资料中绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(main));
    }

    @Test
    public void settingsLogOutKeepTheScreenOnAndClearTheCache() throws Exception {
        TestSupport.loginNewUser();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.iv_bright).performClick();
        // The brightness switch stores "true" and holds a wake lock that keeps the screen on.
        assertEquals("true", DemoContext.getInstance().getSharedPreferences().getString("ISBRIGHT", ""));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        set.findViewById(R.id.ll_clear_cach).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("清除成功");

        set.findViewById(R.id.ll_recommend_friend).performClick();
        AlertDialog share = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks the first sharing target in the dialog.
        shadowOf(share).clickOnItem(0);
        waitForToast("WEIXIN 分享成功啦");

        set.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next(set)).setup().get();
        // Empty feedback is refused without a request.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        waitFinishing(feedback);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());

        set.findViewById(R.id.ll_version).performClick();
        assertEquals("当前版本:1.0 ,已是最新版,无需更新!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Logging out stores ISLOGIN "false" and an empty USERID, sends the home screen the "home"
        // extra and closes settings.
        set.findViewById(R.id.btn_out_login).performClick();
        Intent home = next(set);
        assertEquals(NavbarActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("home"));
        assertEquals("false", DemoContext.getInstance().getSharedPreferences().getString("ISLOGIN", ""));
        // The default "x" tells an empty USERID apart from a missing one.
        assertEquals("", DemoContext.getInstance().getSharedPreferences().getString("USERID", "x"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void thePayPasswordIsSetOnceThenChanged() throws Exception {
        String me = TestSupport.loginNewUser();
        String phone = user(me).getString("phone");
        AccountsecurityActivity security = Robolectric.buildActivity(AccountsecurityActivity.class).setup().get();
        security.findViewById(R.id.ll_pay_password).performClick();
        // With no pay password yet, the row opens the screen that sets one.
        Intent first = started(security);
        assertEquals(PaypwdActivity.class.getName(), first.getComponent().getClassName());
        PaypwdActivity set = Robolectric.buildActivity(PaypwdActivity.class, first).setup().get();
        set.findViewById(R.id.btn_getcode).performClick();
        waitForToast("验证码已发送");
        fill(set, "111111", "111111", sms(phone));
        set.findViewById(R.id.btn_ok).performClick();
        waitFinishing(set);
        // The server now reports that the user has a pay password.
        assertEquals("true", new JSONObject(TestSupport.call("POST", "api/Users/TestUserPayPassoword?uid=" + me, null))
                .getJSONObject("result").getString("is"));

        // With a pay password set, the same row opens the change screen and passes the phone.
        security.findViewById(R.id.ll_pay_password).performClick();
        Intent change = started(security);
        assertEquals(PaypwdagainActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(phone, change.getStringExtra("phone"));
        PaypwdagainActivity again = Robolectric.buildActivity(PaypwdagainActivity.class, change).setup().get();
        again.findViewById(R.id.btn_getcode).performClick();
        waitForToast("验证码已发送");
        // Different passwords are refused without a request, so the toast can be read at once.
        fill(again, "222222", "333333", sms(phone));
        again.findViewById(R.id.btn_ok).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The passwords match but the code is wrong, so the server refuses the change.
        fill(again, "222222", "222222", "0");
        again.findViewById(R.id.btn_ok).performClick();
        waitForToast("修改支付密码失败...");
        fill(again, "222222", "222222", sms(phone));
        again.findViewById(R.id.btn_ok).performClick();
        waitFinishing(again);

        security.findViewById(R.id.ll_login_password).performClick();
        assertEquals(ForgotPassActivity.class.getName(), next(security).getComponent().getClassName());
        security.findViewById(R.id.ll_bind_phone).performClick();
        Intent bind = next(security);
        assertEquals(BoundPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(me, bind.getStringExtra("id"));
    }

    @Test
    public void systemMessagesArePagedReadAndDeleted() throws Exception {
        String me = TestSupport.loginNewUser();
        // Each self-addressed request adds one system message, 22 in all.
        for (int i = 0; i < 22; i++) {
            postRaw("api/Users/RequestFriendsMessage", "fromUserId", me, "toUserId", me);
        }
        // Keeps the newest-first first page as it is before any delete.
        JSONArray newest = page(me, 1);
        final SystemMessageActivity list = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.list_system_message);
        ListView rows = pull.getRefreshableView();
        // The first page holds 20 messages; one pull-up adds the remaining 2.
        waitFor(count(rows, 20));
        pull(pull, true);
        waitFor(count(rows, 22));

        // Swiping the newest row open and tapping delete removes it; the list is loaded again from
        // page 1.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_menu).performClick();
        waitForToast("删除成功!");
        waitFor(count(rows, 20));
        assertEquals(newest.getJSONObject(1).getString("id"), ((SystemMessageVO) rows.getAdapter().getItem(1)).id);
        assertEquals(21, page(me, 1).length() + page(me, 2).length());

        // Pulling up adds the next page; past the end nothing changes, and the next pull-up asks for
        // the last page again.
        pull(pull, true);
        waitFor(count(rows, 21));
        pull(pull, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.page == 2;
            }
        });
        // Another pull-up past the end leaves the 21 rows, plus header and footer, as they were.
        assertEquals(21, rows.getAdapter().getCount() - 2);

        // Position 1 is the first message row after the header, newest[1].
        rows.performItemClick(null, 1, 0);
        Intent open = next(list);
        assertEquals(newest.getJSONObject(1).getString("id"), open.getStringExtra("id"));
        SystemMessageDetailActivity detail = Robolectric.buildActivity(SystemMessageDetailActivity.class, open).setup().get();
        waitForShown(detail, R.id.tv_content, newest.getJSONObject(1).getString("content"));
        assertEquals("好友请求", text(detail, R.id.tv_top_title));
        // Opening the detail marked that message read: it is now first on page 1, while the next
        // one stays unread.
        assertEquals("true", page(me, 1).getJSONObject(0).getString("isRead"));
        assertEquals("false", page(me, 1).getJSONObject(1).getString("isRead"));
    }

    @Test
    public void anotherUsersProfileCanBeFollowedUnfollowedAndAskedAsFriend() throws Exception {
        String owner = TestSupport.register(TestSupport.newPhone(), "123456");
        // The user's page should show the real name as its title, the nickname below it, and sex 2
        // as 女.
        postRaw("api/Users/UpdateUserInfo", "uid", owner, "trueName", "李老师", "nickName", "老李", "sex", "2");
        String me = TestSupport.loginNewUser();
        final UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class,
                new Intent().putExtra("id", owner)).setup().get();
        waitForShown(info, R.id.user_information_nick, "李老师");
        waitForShown(info, R.id.user_nickname, "老李");
        assertEquals("女", text(info, R.id.user_sex));

        // Following changes the button's label and raises the owner's fan count and this user's
        // follow count; a second click undoes both.
        info.findViewById(R.id.user_attention).performClick();
        waitForShown(info, R.id.user_attention, "取消关注");
        assertEquals(1, user(owner).getInt("fansNumber"));
        assertEquals(1, user(me).getInt("attentionNumber"));
        info.findViewById(R.id.user_attention).performClick();
        waitForShown(info, R.id.user_attention, "关注");
        assertEquals(0, user(owner).getInt("fansNumber"));

        info.findViewById(R.id.send_friend_request).performClick();
        waitForToast("好友请求发送成功");
        // The friend request becomes the owner's newest system message, created by this user.
        assertEquals(me, page(owner, 1).getJSONObject(0).getString("createdBy"));

        info.findViewById(R.id.user_information_the_trajectory).performClick();
        Intent track = next(info);
        assertEquals(MyTrajectoryListActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(owner, track.getStringExtra("userid"));
        info.findViewById(R.id.user_chat).performClick();
        // Chat is refused because the two users are not friends.
        assertEquals("请添加对方为好友", ShadowToast.getTextOfLatestToast());
        ((RadioButton) info.findViewById(R.id.user_answer)).performClick();
        // Applies the tab's fragment change before checking which fragment is shown.
        info.getSupportFragmentManager().executePendingTransactions();
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ConsultingAnswerFragment);
    }

    @Test
    public void aFriendsProfileOpensTheChat() {
        TestSupport.login("13800000060", "123456");
        final UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class,
                new Intent().putExtra("id", "61")).setup().get();
        // Waits until the friend-request button is hidden and the nickname has loaded, so the chat
        // click sees the loaded friendship.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return info.findViewById(R.id.send_friend_request).getVisibility() == View.GONE
                        && info.findViewById(R.id.user_nickname) != null && text(info, R.id.user_nickname).length() > 0;
            }
        });
        info.findViewById(R.id.user_chat).performClick();
        Intent chat = next(info);
        // Chat starts a view intent whose targetId is the friend's id.
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("61", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void aWebPageOpensItsUrlAndBackGoesBackInIt() {
        String url = TestSupport.SERVER + "api/System/GetConfig?key=Help";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("loadUrl", url)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.WebView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // With history to go back to, Back is expected to go back in the web view and leave the
        // page open.
        shadowOf(web).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    // ---- helpers ----

    /** Opens the status menu and picks a row; waits until the server holds it. */
    private static void pickStatus(View state, final String id, final int row) {
        // Opens the status menu, picks a row, checks the menu closed, then waits until the
        // server's status equals the row index.
        state.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.menulist)).performItemClick(null, row, 0);
        assertFalse(menu.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return String.valueOf(row).equals(user(id).getString("status"));
            }
        });
    }

    /**
     * One page of 20 system messages, newest first, read directly from the server.
     */
    private static JSONArray page(String uid, int index) throws Exception {
        return new JSONObject(TestSupport.call("GET", "api/Users/GetSystemMessage?uid=" + uid + "&pageindex=" + index
                + "&pagesize=20", null)).getJSONArray("result");
    }

    /**
     * Fills the password, its repeat and the code of either pay password screen.
     */
    private static void fill(Activity a, String one, String two, String code) {
        ((EditText) a.findViewById(R.id.one_pwd)).setText(one);
        ((EditText) a.findViewById(R.id.two_pwd)).setText(two);
        ((EditText) a.findViewById(R.id.code)).setText(code);
    }

    /** The list shows n rows (plus the pull-to-refresh header and footer). */
    private static Callable<Boolean> count(final ListView rows, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The adapter also counts the pull-to-refresh header and footer, so 20 messages
                // show as a count of 22.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == n + 2;
            }
        };
    }
}
