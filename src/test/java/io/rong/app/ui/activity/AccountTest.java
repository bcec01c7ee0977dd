/*
 * Drives the login, registration, password-reset, third-party sign-in and token-renewal screens
 * under Robolectric, then checks the results in two places: the app's stored preferences and the
 * records on the server that TestSupport points the app at. Each test builds its activities in the
 * order a user reaches them, taking the next screen from the intent the previous one started.
 * State is shared through DemoContext's SharedPreferences and the server, so most tests register a
 * fresh phone number to keep out of each other's way. The helpers at the end fill in screens, make
 * the held access token stale, and gather replies sent to main-looper Handlers.
 */
package io.rong.app.ui.activity;

import static com.example.administrator.community.TestSupport.map;
import static com.example.administrator.community.TestSupport.sms;
import static com.example.administrator.community.TestSupport.started;
import static com.example.administrator.community.TestSupport.user;
import static com.example.administrator.community.TestSupport.waitFinishing;
import static com.example.administrator.community.TestSupport.waitFor;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.administrator.community.ForgotPassActivity;
import com.example.administrator.community.ForgotPassDetailActivity;
import com.example.administrator.community.HeadPortraitActivity;
import com.example.administrator.community.MemberAddActivity;
import com.example.administrator.community.MyCounselorAddActivity;
import com.example.administrator.community.NavbarActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.TestSupport;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.app.DemoContext;
import io.rong.app.database.UserInfos;
import io.rong.app.utils.RequestTokenDelete;
import io.rong.app.utils.RequestTokenMore;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Runs before any activity is built, so every screen created in the test talks to the test
        // server.
        TestSupport.useServer();
    }

    @After
    public void tearDown() {
        // Settles pending work first; the loop then sets each platform's test profile to null, so
        // a fake profile from one test does not carry into a later third-party click.
        TestSupport.settle();
        for (SHARE_MEDIA platform : new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA}) {
            UMShareAPI.setTestProfile(platform, null);
        }
    }

    @Test
    public void passwordLoginStoresTheLoginStateFriendsAndGroups() throws Exception {
        // Seeded user 60 is a friend of 61; he joins topic 1, whose chat group the login reports.
        TestSupport.call("POST", "api/Topic/JoinTopic", map("uid", "60", "topicId", "1"));
        // The My tab asks for a login first.
        NavbarActivity main = Robolectric.buildActivity(NavbarActivity.class).setup().get();
        // With no stored login, the My tab starts the login screen; started(main) hands that exact
        // intent to the LoginActivity built next.
        main.findViewById(R.id.navbar_my).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(main)).setup().get();
        signIn(login, "13800000060", "123456");
        // The login finishes only after the server replies, so this blocks until then; the toast
        // and the preferences are read after it.
        waitFinishing(login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        SharedPreferences sp = prefs();
        assertEquals("true", sp.getString("ISLOGIN", ""));
        assertEquals("60", sp.getString("USERID", ""));
        assertEquals("晴天", sp.getString("USER_NICKNAME", ""));
        assertEquals("13800000060", sp.getString("USER_PHONE", ""));
        assertEquals("0", sp.getString("USER_COMPANYID", ""));
        // The chat token the test server issues is tied to the user id, so seeded user 60 gets
        // exactly this value.
        assertEquals("uid:60", sp.getString("TOKEN", ""));
        // The password is kept because the token renewal can sign in again with it, as a later
        // test relies on.
        assertEquals("123456", sp.getString("intent_password", ""));

        // The friends and the chat groups arrive after the login screen has closed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Wrapping the list in commas matches the whole id 1 only: "11,21" becomes
                // ",11,21," which has no ",1,", while "3,1" becomes ",3,1," which does.
                return contact("61") != null && ("," + user("60").optString("groupIds") + ",").contains(",1,");
            }
        });
        assertEquals("小雨", contact("61").getUsername());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "123456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, phone, "");
        // This refusal happens before any request, so the latest toast can be read at once without
        // waiting.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        signIn(login, phone, "654321");
        // The wrong password needs a server round trip, so this waits for the toast instead of
        // reading it straight away.
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        // The flag is expected to be written as "false", not left absent, because the lookup's
        // default here is the empty string.
        assertEquals("false", prefs().getString("ISLOGIN", ""));
    }

    @Test
    public void theBackButtonLeavesForTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.back_main).performClick();
        Intent main = started(login);
        assertEquals(NavbarActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is told to open on its home tab through this extra.
        assertEquals("home", main.getStringExtra("home"));
        assertTrue(login.isFinishing());

        // Opened without network, the screen still takes the back key.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that it can be put back once the offline screen has been
        // built.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The network is put back before the key event, so only the screen's creation sees the
        // offline state.
        shadowOf(network).setActiveNetworkInfo(online);
        // dispatchKeyEvent returns true only when the back key was handled.
        assertTrue(offline.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void aNewMemberRegistersLogsInAndCompletesHisProfile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.de_login_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started(login)).setup().get();
        register.findViewById(R.id.tv_user_agreement).performClick();
        // The agreement screen is chosen by this key; the counsellor tab sends a different one.
        assertEquals("agreement", started(register).getStringExtra("key"));
        String phone = TestSupport.newPhone();
        // code() requests a real SMS code and returns what the server sent, so this registration
        // is accepted.
        fillRegistration(register, phone, code(register, phone));
        register.findViewById(R.id.btn_regist).performClick();
        Intent added = started(register);
        assertEquals(MemberAddActivity.class.getName(), added.getComponent().getClassName());
        String id = added.getStringExtra("userId");
        assertEquals(phone, added.getStringExtra("userName"));
        // A successful registration also logs in, so the id and phone are already stored before
        // the profile form opens.
        assertEquals(id, prefs().getString("USERID", ""));
        assertEquals(phone, prefs().getString("USER_PHONE", ""));
        assertEquals("true", prefs().getString("ISLOGIN", ""));

        MemberAddActivity form = Robolectric.buildActivity(MemberAddActivity.class, added).setup().get();
        fillProfile(form);
        // The avatar: a photo from the album, uploaded, handed back as its absolute address.
        form.findViewById(R.id.rl_head_portrait).performClick();
        Intent headIntent = started(form);
        HeadPortraitActivity head = Robolectric.buildActivity(HeadPortraitActivity.class, headIntent).setup().get();
        head.findViewById(R.id.btn_album).performClick();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver returns these PNG bytes for the photo URI, standing in for
        // the album picture.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(png()));
        // The album result is delivered against the intent the head-portrait screen started, so it
        // reaches that screen's result handling.
        shadowOf(head).receiveResult(started(head), Activity.RESULT_OK, new Intent().setData(photo));
        waitFinishing(head);
        String face = shadowOf(head).getResultIntent().getStringExtra("face");
        assertTrue(face, face.startsWith(TestSupport.SERVER + "Upload/"));
        // Fetching the returned address proves the upload really landed on the server.
        assertFalse(TestSupport.call("GET", face.substring(TestSupport.SERVER.length()), null).isEmpty());
        // The head screen's result intent is handed back to the form as the reply to headIntent,
        // as the system would do.
        shadowOf(form).receiveResult(headIntent, Activity.RESULT_OK, shadowOf(head).getResultIntent());

        form.findViewById(R.id.btn_determine).performClick();
        waitForToast("信息提交成功！");
        assertEquals(NavbarActivity.class.getName(), started(form).getComponent().getClassName());
        JSONObject me = user(id);
        assertEquals("小林", me.getString("nickName"));
        assertEquals("深圳", me.getString("cityName"));
        // fillProfile picks the second gender item, which the server stores as 2.
        assertEquals(2, me.getInt("sex"));
        // The birth date the picker sets is stored by the server with a midnight time part.
        assertEquals("1990-06-01 00:00:00", me.getString("birthdate"));
        assertEquals("喜欢跑步", me.getString("summary"));
        assertEquals(face, me.getString("face"));
    }

    @Test
    public void registrationRefusesATakenPhoneAndAWrongCode() throws Exception {
        String taken = TestSupport.newPhone();
        TestSupport.register(taken, "123456");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_phone_number)).setText(taken);
        waitForToast("该手机号已注册");

        String phone = TestSupport.newPhone();
        String code = code(register, phone);
        // Picks a code that surely differs from the one sent: if the server sent 000000, 111111 is
        // typed instead.
        fillRegistration(register, phone, "000000".equals(code) ? "111111" : "000000");
        register.findViewById(R.id.btn_regist).performClick();
        waitForToast("验证码错误");
        // A failed registration stores no user id.
        assertEquals("", prefs().getString("USERID", ""));
        // The server's phone test still succeeds for this number, so no account was created for
        // it.
        assertTrue(new JSONObject(TestSupport.call("POST", "api/Users/TestPhone?phone=" + phone, null)).getBoolean("success"));
    }

    @Test
    public void aNewCounsellorRegistersAndReachesTheApplicationForm() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_consultant).performClick();
        // Runs the tab switch the click queued on the main looper before the counsellor tab's
        // views are used.
        shadowOf(Looper.getMainLooper()).idle();
        register.findViewById(R.id.tv_user_agreement).performClick();
        // The counsellor tab opens its own agreement through a different key.
        assertEquals("consultagreement", started(register).getStringExtra("key"));
        String phone = TestSupport.newPhone();
        fillRegistration(register, phone, code(register, phone));
        register.findViewById(R.id.btn_regist).performClick();
        Intent apply = started(register);
        assertEquals(MyCounselorAddActivity.class.getName(), apply.getComponent().getClassName());
        String id = prefs().getString("USERID", "");
        assertEquals(id, apply.getStringExtra("userId"));
        assertEquals(phone, user(id).getString("phone"));
        assertEquals(phone, prefs().getString("USER_PHONE", ""));
        MyCounselorAddActivity form = Robolectric.buildActivity(MyCounselorAddActivity.class, apply).setup().get();
        assertEquals(id, ((TextView) form.findViewById(R.id.tv_user_id)).getText().toString());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "123456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.de_login_forgot).performClick();
        ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class, started(login)).setup().get();
        ((EditText) forgot.findViewById(R.id.app_username_et)).setText(phone);
        forgot.findViewById(R.id.btn_determine).performClick();
        ForgotPassDetailActivity detail = Robolectric.buildActivity(ForgotPassDetailActivity.class, started(forgot))
                .setup().get();
        // Masks the middle four digits: a phone of 13812345678 shows as 138****5678.
        assertEquals("验证码短信已经发送到" + phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) detail.findViewById(R.id.tv_information)).getText().toString());
        String code = sms(phone);
        ((EditText) detail.findViewById(R.id.ed_verification_code)).setText("000000".equals(code) ? "111111" : "000000");
        ((EditText) detail.findViewById(R.id.ed_new_pass)).setText("abc123");
        detail.findViewById(R.id.btn_determine).performClick();
        waitForToast("验证码错误");

        ((EditText) detail.findViewById(R.id.ed_verification_code)).setText(code);
        detail.findViewById(R.id.btn_determine).performClick();
        // After a successful reset the detail screen starts the login screen, which is built from
        // that intent.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, started(detail)).setup().get();
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        // The old password no longer works once the reset succeeds.
        signIn(again, phone, "123456");
        waitForToast("用户名或密码错误");
        signIn(again, phone, "abc123");
        waitFinishing(again);
        assertEquals("true", prefs().getString("ISLOGIN", ""));
    }

    @Test
    public void qqSignInCreatesTheUserOnceThenFindsHim() throws Exception {
        // An earlier password login left its name and password in the form.
        TestSupport.loginNewUser();
        // Prefixing a fresh phone number gives an openid no earlier run has used.
        String openId = "qq" + TestSupport.newPhone();
        UMShareAPI.setTestProfile(SHARE_MEDIA.QQ, map("openid", openId, "screen_name", "企鹅",
                "profile_image_url", "http://q.example/a.png"));
        String id = thirdPartySignIn(R.id.qq_three);
        JSONObject me = user(id);
        assertEquals(openId, me.getString("qqId"));
        assertEquals("企鹅", me.getString("nickName"));
        assertEquals("http://q.example/a.png", prefs().getString("USER_PORTRAIT", ""));
        // The token renewal signs in again with the openId and an empty password.
        assertEquals(openId, prefs().getString("intent_username", ""));
        assertEquals("", prefs().getString("intent_password", ""));

        // A second sign-in with the same openid finds the user made the first time, rather than
        // creating another one.
        assertEquals(id, thirdPartySignIn(R.id.qq_three));
    }

    @Test
    public void weChatAndWeiboSignInsReadTheirOwnProfileKeys() throws Exception {
        String wx = "wx" + TestSupport.newPhone();
        // WeChat's profile is read from openid, nickname and headimgurl.
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, map("openid", wx, "nickname", "微信用户", "headimgurl", ""));
        assertEquals(wx, user(thirdPartySignIn(R.id.weixin)).getString("weixinId"));
        String wb = "wb" + TestSupport.newPhone();
        // Weibo's id comes from uid; its name and picture use the same keys as QQ.
        UMShareAPI.setTestProfile(SHARE_MEDIA.SINA, map("uid", wb, "screen_name", "微博用户", "profile_image_url", ""));
        JSONObject weibo = user(thirdPartySignIn(R.id.weibo));
        assertEquals(wb, weibo.getString("sinaId"));
        assertEquals("微博用户", weibo.getString("nickName"));
    }

    @Test
    public void anExpiredTokenIsRenewedWithTheRefreshTokenAndTheCallRetried() throws Exception {
        String id = TestSupport.loginNewUser();
        // The refresh token is saved so that it can be compared after the renewal.
        String refresh = prefs().getString("refresh_token", "");
        // expireToken returns the access token the app held, which is now stale on the server.
        String expired = expireToken();
        // The counsellor form asks for its code with the stored token.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_consultant).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The counsellor tab's code request carries the stale token, so it has to be renewed and
        // retried before the code toast appears.
        code(register, TestSupport.newPhone());
        assertNotEquals(expired, prefs().getString("access_token", ""));
        // The renewal replaces only the access token; the stored refresh token stays the same.
        assertEquals(refresh, prefs().getString("refresh_token", ""));

        // A DELETE, as the message list and the follow button send them, is renewed the same way.
        TestSupport.call("POST", "api/Users/AddAttention", map("fromUserId", id, "toUserId", "61"));
        expireToken();
        Map<String, String> replies = new HashMap<String, String>();
        // The constructor takes the handler that the static deleteResult call below sends its
        // reply to.
        new RequestTokenDelete(collect(replies, "delete"));
        RequestTokenDelete.deleteResult("api/Users/DeleteAttention?uid=61&nowuid=" + id, register, null, null, 1);
        // Waits until that single reply has been put into the map by the handler.
        waitFor(size(replies, 1));
        // The follow count drops to zero only if the retried DELETE reached the server.
        assertEquals(0, user(id).getInt("attentionNumber"));
    }

    @Test
    public void withoutAValidRefreshTokenThePasswordSignsInAgainOrTheCallFails() throws Exception {
        String id = TestSupport.loginNewUser();
        expireToken();
        // An unusable refresh token and a wrong stored password together leave no way to renew the
        // token.
        prefs().edit().putString("refresh_token", "lost").putString("intent_password", "wrong").commit();
        MemberAddActivity form = Robolectric.buildActivity(MemberAddActivity.class,
                new Intent().putExtra("userName", "x").putExtra("userId", id)).setup().get();
        fillProfile(form);
        form.findViewById(R.id.btn_determine).performClick();
        // With every renewal refused, the submit ends in the network-error toast.
        waitForToast("网络错误...");
        // The nickname still equals the user name, as registration left it, so nothing was saved.
        assertEquals(user(id).getString("userName"), user(id).getString("nickName"));

        // With the correct password stored, the renewal can sign in again.
        prefs().edit().putString("intent_password", "123456").commit();
        form.findViewById(R.id.btn_determine).performClick();
        waitForToast("信息提交成功！");
        assertEquals("小林", user(id).getString("nickName"));
        // Signing in again stores a new refresh token in place of the unusable one.
        assertNotEquals("lost", prefs().getString("refresh_token", ""));
    }

    @Test
    public void eachReplyReachesTheCallerThatAskedForIt() throws Exception {
        String id = TestSupport.loginNewUser();
        Activity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Map<String, String> replies = new HashMap<String, String>();
        // Two screens' calls, the second sent before the first one's reply is back.
        new RequestTokenMore(collect(replies, "get"));
        RequestTokenMore.getResult("api/Users/GetUserInfo/61", screen, null, 1);
        new RequestTokenMore(collect(replies, "post"));
        RequestTokenMore.postResult("api/Users/UpdateUserLocation", screen, null,
                map("uid", id, "longitude", "116.4", "latitude", "39.9"), 1);
        // Both replies must arrive before their contents are checked.
        waitFor(size(replies, 2));
        assertEquals("小雨", new JSONObject(replies.get("get")).getJSONObject("result").getString("nickName"));
        assertTrue(replies.get("post").contains("\"success\":true"));
        assertEquals("116.4", user(id).getString("longitude"));
    }

    // ---- the screens' steps

    private static void signIn(LoginActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.app_username_et)).setText(userName);
        ((EditText) login.findViewById(R.id.app_password_et)).setText(password);
        login.findViewById(R.id.app_sign_in_bt).performClick();
    }

    /** Signs in with the platform's button on a new login screen; returns the user id stored. */
    private static String thirdPartySignIn(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        waitFinishing(login);
        assertEquals("true", prefs().getString("ISLOGIN", ""));
        return prefs().getString("USERID", "");
    }

    /** Types the phone on the shown registration tab and asks for a code; returns the code the server sent. */
    private static String code(Activity register, String phone) throws Exception {
        ((EditText) register.findViewById(R.id.et_phone_number)).setText(phone);
        // Clears earlier toasts so that the wait below cannot match a code-sent toast left by a
        // previous request.
        ShadowToast.reset();
        register.findViewById(R.id.btn_getcode).performClick();
        waitForToast("验证码已发送");
        return sms(phone);
    }

    private static void fillRegistration(Activity register, String phone, String code) {
        ((EditText) register.findViewById(R.id.et_phone_number)).setText(phone);
        ((EditText) register.findViewById(R.id.et_message_verifycode)).setText(code);
        ((EditText) register.findViewById(R.id.et_set_pwd)).setText("123456");
        ((EditText) register.findViewById(R.id.et_ok_loginpwd)).setText("123456");
        ((CheckBox) register.findViewById(R.id.mem_checkbox)).setChecked(true);
    }

    /** Fills the new member's form: 小林, 广东 深圳, female, born 1990-06-01. */
    private static void fillProfile(MemberAddActivity form) {
        // The form shows a loading dialog while it fetches; the fields are only filled once it
        // closes, so the fetch cannot overwrite them.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        ((EditText) form.findViewById(R.id.et_nickname)).setText("小林");
        ((EditText) form.findViewById(R.id.et_personal_introduction)).setText("喜欢跑步");
        form.findViewById(R.id.tv_address).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker provinces = (NumberPicker) picker.findViewById(R.id.options_wheel1);
        // setValue does not fire the change listener, so it is called by hand to refill the city
        // wheel for province index 2 before a city is chosen.
        provinces.setValue(2);
        shadowOf(provinces).getOnValueChangeListener().onValueChange(provinces, 0, 2);
        ((NumberPicker) picker.findViewById(R.id.options_wheel2)).setValue(1);
        picker.findViewById(R.id.options_submit).performClick();
        // Province 2 with city 1 yields the city name the test expects.
        assertEquals("深圳", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
        form.findViewById(R.id.tv_gender).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(1).performClick();
        form.findViewById(R.id.tv_data_of_birth).performClick();
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.DatePicker)).updateDate(1990, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the text update the positive button posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-06-01", ((TextView) form.findViewById(R.id.tv_data_of_birth)).getText().toString());
    }

    // ---- the server and the stored state

    /** Renews the stored refresh token on the server, so the access token the app holds is no longer valid. */
    private static String expireToken() throws Exception {
        String held = prefs().getString("access_token", "");
        // Asking the server for a new token with the stored refresh token makes the access token
        // the app holds stale.
        TestSupport.call("POST", "token", map("grant_type", "refresh_token",
                "refresh_token", prefs().getString("refresh_token", "")));
        return held;
    }

    /** The chat contact with this id that the login stored, or null. */
    private static UserInfos contact(String id) {
        // Goes through every stored chat contact and returns the first one whose id matches.
        for (UserInfos info : DemoContext.getInstance().loadAllUserInfos()) {
            if (id.equals(info.getUserid())) {
                return info;
            }
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return DemoContext.getInstance().getSharedPreferences();
    }

    private static byte[] png() throws Exception {
        // An 8 by 8 RGB image, all black as created, encoded to real PNG bytes so the upload
        // carries a decodable picture.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Handler collect(final Map<String, String> replies, final String name) {
        // Bound to the main looper, so the reply is stored only when that looper runs; each
        // message's obj is taken as the reply text.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.put(name, (String) msg.obj);
            }
        };
    }

    // ---- waiting

    private static Callable<Boolean> size(final Map<String, String> map, final int size) {
        // Used with waitFor to hold a test until the expected number of replies has been gathered.
        return new Callable<Boolean>() {
            public Boolean call() {
                return map.size() == size;
            }
        };
    }
}
