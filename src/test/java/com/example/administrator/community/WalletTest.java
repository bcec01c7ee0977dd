/*
 * Robolectric tests of the wallet screens: balance, recharge by points or cash, points, fund
 * records, withdrawals and binding a bank card or Alipay account. Each test drives the real
 * screens against the stub server and then checks the server's data with direct calls from
 * `TestSupport`. The seeded user logged in with "13800000080" is shared across tests and its
 * balance and points change as they run, so expectations for that user are read from the server at
 * run time or compared as before and after. Tests that need an empty account register a new user
 * instead.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.build;
import static com.example.administrator.community.TestSupport.enterPayPassword;
import static com.example.administrator.community.TestSupport.get;
import static com.example.administrator.community.TestSupport.post;
import static com.example.administrator.community.TestSupport.sms;
import static com.example.administrator.community.TestSupport.started;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.user;
import static com.example.administrator.community.TestSupport.waitForShown;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.example.administrator.community.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

/** The wallet: balance, recharge, points, records, withdrawals, bank binding. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** The seeded user with a balance and the pay password "666666". */
    private static final String RICH = "80";

    /**
     * Runs before every test so each screen's requests go to the stub server.
     */
    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    /**
     * Lets late replies finish on the main looper, so none reaches a screen of the next test.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void theBalanceScreenShowsTheAccountAndLeadsToRechargeAndRecords() throws Exception {
        TestSupport.login("13800000080", "123456");
        AccountbalanceActivity a = build(AccountbalanceActivity.class, new Intent());
        // The expected amount is read from the server, since earlier tests change this user's
        // balance; the screen appends the yuan sign.
        waitForShown(a, R.id.tv_wallet_amount, user(RICH).getString("account") + "元");
        a.findViewById(R.id.btn_wallet_recharge).performClick();
        // `started` consumes this Intent, so the next `started` below sees the records screen's
        // Intent.
        assertEquals(RechargeActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.btn_wallet_records).performClick();
        // Type "1" opens the records on the money side; the points screen uses "2".
        assertEquals("1", started(a).getStringExtra("type"));
    }

    @Test
    public void buyingPointsFromTheBalanceMovesMoneyAndPointsOnce() throws Exception {
        TestSupport.login("13800000080", "123456");
        JSONObject before = user(RICH);
        RechargeActivity r = build(RechargeActivity.class, new Intent());
        // Page 1 of the recharge pager is the points page.
        View points = page(r, 1);
        points.findViewById(R.id.btn_three).performClick();
        points.findViewById(R.id.btn_pay).performClick();
        // The detail Intent carries the id of the order created for this purchase; it is used
        // later to check the order on the server.
        Intent detail = started(r);
        String id = detail.getStringExtra("id");

        RechargeGradeDetailActivity d = build(RechargeGradeDetailActivity.class, detail);
        waitForShown(d, R.id.recharge_cash, "300积分");
        // The price is 10 points per yuan: 300 points cost 30.00, as 500 cost 50.00 below.
        assertEquals("30.00元", text(d, R.id.buy));
        d.findViewById(R.id.yue_pay).performClick();
        d.findViewById(R.id.btn_pay).performClick();
        // Null accepts any pay password dialog, since none was shown before in this test.
        enterPayPassword(null, "666666");
        waitForToast("支付成功...");
        assertEquals(true, d.isFinishing());
        JSONObject after = user(RICH);
        // Exactly 30 yuan leaves and exactly 300 points arrive; the delta allows for
        // floating-point rounding.
        assertEquals(before.getDouble("account") - 30, after.getDouble("account"), 0.001);
        assertEquals(before.getInt("point") + 300, after.getInt("point"));
        // Status "1" marks the order as paid; unpaid orders read "0" in the other tests.
        assertEquals("1", get("api/Orders/GetCouponOrder/" + id).getJSONObject("result").getString("status"));

        // Paying the same order again directly is refused, and the balance check after it shows
        // that nothing moved a second time.
        assertEquals("该订单当前不能支付", post("api/Orders/UserPayPointAmount?oid=" + id, "payPassword", "666666").getString("msg"));
        assertEquals(after.getDouble("account"), user(RICH).getDouble("account"), 0.001);
    }

    @Test
    public void payingPointsIsRefusedWithoutPasswordWithAWrongOneOrWithTooLittleBalance() throws Exception {
        // A new user starts with no pay password, a zero balance and zero points.
        String phone = TestSupport.newPhone();
        String uid = TestSupport.register(phone, "123456");
        TestSupport.login(phone, "123456");
        String id = post("api/Orders/AddCouponOrder", "uid", uid, "pointNumber", "500", "remark", "", "orderType", "1")
                .getJSONObject("result").getString("couponOrderId");
        RechargeGradeDetailActivity d = build(RechargeGradeDetailActivity.class, new Intent().putExtra("id", id));
        waitForShown(d, R.id.buy, "50.00元");
        d.findViewById(R.id.yue_pay).performClick();
        d.findViewById(R.id.btn_pay).performClick();
        waitForToast("你还没有支付密码，请先设置支付密码");
        // Besides the toast, the screen sends the user to set a pay password; the Intent is
        // consumed here.
        assertEquals(PaypwdActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        // The code is requested and then read back, so the pay password can be set directly on the
        // server.
        TestSupport.call("GET", "api/Users/GetCode?mobile=" + phone, null);
        post("api/Users/SetPayPassWord", "uid", uid, "code", sms(phone), "payPassword", "111111");
        d.findViewById(R.id.btn_pay).performClick();
        // The wrong password; the returned dialog is kept so the next wait ignores it.
        AlertDialog first = enterPayPassword(null, "222222");
        waitForToast("支付密码错误");
        d.findViewById(R.id.btn_pay).performClick();
        // The right password gets past the password check, but the zero balance cannot cover 50
        // yuan.
        enterPayPassword(first, "111111");
        waitForToast("余额不足");
        // Neither refusal changed the order or the points.
        assertEquals("0", get("api/Orders/GetCouponOrder/" + id).getJSONObject("result").getString("status"));
        assertEquals(0, user(uid).getInt("point"));
    }

    @Test
    public void aCashRechargeGoesToThePaymentStandInsAndStaysUnpaid() throws Exception {
        String uid = TestSupport.loginNewUser();
        RechargeActivity r = build(RechargeActivity.class, new Intent());
        View cash = page(r, 0);
        cash.findViewById(R.id.et_cash).performClick();
        ((EditText) cash.findViewById(R.id.et_cash)).setText("88");
        cash.findViewById(R.id.btn_pay).performClick();
        Intent detail = started(r);

        RechargeCashDetailActivity d = build(RechargeCashDetailActivity.class, detail);
        // The typed 88 comes back from the server as a formatted amount with two decimals.
        waitForShown(d, R.id.recharge_cash, "88.00元");
        d.findViewById(R.id.zhifubao_pay).performClick();
        d.findViewById(R.id.btn_pay).performClick();
        // In the test environment the Alipay path reports the order unpaid.
        waitForToast("未支付");
        d.findViewById(R.id.weichat_pay).performClick();
        d.findViewById(R.id.btn_pay).performClick();
        // The WeChat path starts the result screen, which is built with the Intent it was given.
        WXPayEntryActivity wx = build(WXPayEntryActivity.class, shadowOf(d).getNextStartedActivity());
        assertEquals("充值订单未支付", text(wx, R.id.wxpay_result));
        // Neither path paid: the order stays at "0" and the balance stays at 0.
        assertEquals("0", get("api/Orders/GetCouponOrder/" + detail.getStringExtra("id")).getJSONObject("result").getString("status"));
        assertEquals(0, user(uid).getDouble("account"), 0.001);
    }

    @Test
    public void rechargeOrdersOfNothingAreRefused() throws Exception {
        TestSupport.loginNewUser();
        RechargeActivity r = build(RechargeActivity.class, new Intent());
        page(r, 1).findViewById(R.id.btn_pay).performClick();
        // The points page refuses at once, without a request, so no wait is needed.
        assertEquals("请选择积分...", ShadowToast.getTextOfLatestToast());
        // Neither a preset nor the field: the page asks for an order of 0 yuan.
        page(r, 0).findViewById(R.id.btn_pay).performClick();
        // The zero-yuan order request fails and the page shows the network error toast.
        waitForToast("网络错误...");
        // No detail screen was started for the refused order.
        assertEquals(null, shadowOf(r).getNextStartedActivity());
        // A points order that the server doesn't hold can't be paid.
        RechargeGradeDetailActivity d = build(RechargeGradeDetailActivity.class, new Intent().putExtra("id", "0"));
        waitForToast("订单不存在");
        d.findViewById(R.id.btn_pay).performClick();
        // The pay button starts nothing for an order the screen could not load.
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void myPointsComeFromTheMyTabAndLeadToBuyingAndTheirRecords() throws Exception {
        TestSupport.login("13800000080", "123456");
        // Read from the server before the screens open, since earlier tests change this user's
        // points.
        final String points = user(RICH).getString("point");
        NavbarActivity main = build(NavbarActivity.class, new Intent());
        ((RadioButton) main.findViewById(R.id.navbar_my)).performClick();
        waitForShown(main, R.id.tv_jifen, points);
        main.findViewById(R.id.ll_my_jifen).performClick();

        // The points screen is built from the Intent the My tab started.
        MyIntegralActivity m = build(MyIntegralActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(points, text(m, R.id.tv_wallet_amount));
        m.findViewById(R.id.btn_wallet_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), started(m).getComponent().getClassName());
        m.findViewById(R.id.btn_wallet_records).performClick();
        // Type "2" opens the points records, unlike "1" from the balance screen.
        assertEquals("2", started(m).getStringExtra("type"));
    }

    @Test
    public void theRecordsListEveryMoveNewestFirst() throws Exception {
        TestSupport.login("13800000080", "123456");
        // A 500-point order, paid from the balance at 50 yuan, followed by a 12.5 withdrawal and
        // then a 100 consulting order; these three moves are the newest records of this user.
        String id = post("api/Orders/AddCouponOrder", "uid", RICH, "pointNumber", "500", "remark", "", "orderType", "1")
                .getJSONObject("result").getString("couponOrderId");
        post("api/Orders/UserPayPointAmount?oid=" + id, "payPassword", "666666");
        post("api/Users/AddCashApply", "uid", RICH, "type", "0", "amount", "12.5");
        String order = post("api/Orders/AddOrder", "isEap", "false", "orderType", "0", "consultId", "5", "amount", "100.00",
                "userId", RICH, "address", "", "beginTime", "2099-01-02 09:00", "endTime", "2099-01-02 10:00",
                "helpReason", "", "otherProblems", "").getJSONObject("result").getString("id");
        // The order is moved to status "1" by the uid "5" before it can be paid.
        post("api/Orders/UpdateOrder", "uid", "5", "oid", order, "status", "1");
        post("api/Orders/UserPayOrderAmount?oid=" + order, "payPassword", "666666");

        MyConsumptionListActivity c = build(MyConsumptionListActivity.class, new Intent().putExtra("type", "1"));
        // Page 0 lists the money moves; waiting for at least 3 rows allows older rows from earlier
        // tests.
        ListAdapter cash = rows(c, 0, 3);
        // Newest first: the consulting order, then the withdrawal, then the points purchase, each
        // shown as a negative amount with two decimals.
        assertRow(cash, 0, R.id.tv_my_cash_name, "图文语音咨询", R.id.tv_my_cash_number, "-100.00");
        assertRow(cash, 1, R.id.tv_my_cash_name, "提现", R.id.tv_my_cash_number, "-12.50");
        assertRow(cash, 2, R.id.tv_my_cash_name, "购买积分", R.id.tv_my_cash_number, "-50.00");
        // The third row shows the points order's number as the server holds it.
        assertEquals(get("api/Orders/GetCouponOrder/" + id).getJSONObject("result").getString("orderNo"),
                text(cash.getView(2, null, null), R.id.tv_my_cash_order));
        // Switches to the points page, whose newest row is the 500 points just bought.
        c.findViewById(R.id.community_moot).performClick();
        assertRow(rows(c, 1, 1), 0, R.id.tv_my_integral_name, "购买积分", R.id.tv_my_integral_number, "+500");

        String page = "api/Users/GetFundLog?uid=" + RICH + "&pagesize=1&pageindex=";
        // With page size 1, page 2 holds the second newest record, the withdrawal, so page numbers
        // start at 1.
        assertEquals("提现", get(page + 2).getJSONArray("result").getJSONObject(0).getString("fundsExplanation"));
        // A page far past the end gives an empty list rather than an error.
        assertEquals(0, get(page + 100000).getJSONArray("result").length());
    }

    @Test
    public void aWithdrawalWaitsForTheBalanceAndTakesNoMoreThanIt() throws Exception {
        TestSupport.login("13800000080", "123456");
        // Only created: the main looper has not yet run, so the balance has not arrived.
        final MyWithDrawalsActivity w = Robolectric.buildActivity(MyWithDrawalsActivity.class, new Intent()).create().get();
        // Typed before the balance arrives, to trigger the loading refusal.
        final EditText amount = (EditText) w.findViewById(R.id.et_my_with_drawals_num);
        amount.setText("1");
        w.findViewById(R.id.btn_my_with_drawals_queding).performClick();
        // The refusal is immediate, since the balance request has not been answered yet.
        assertEquals("余额加载中，请稍候...", ShadowToast.getTextOfLatestToast());
        final double balance = user(RICH).getDouble("account");
        // One yuan more than the whole balance.
        amount.setText(String.valueOf(balance + 1));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Clicks on every pass: the early clicks still get the loading toast, and once the
                // balance arrives the click gets the insufficient-balance toast.
                w.findViewById(R.id.btn_my_with_drawals_queding).performClick();
                return "余额不足!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        amount.setText(".");
        w.findViewById(R.id.btn_my_with_drawals_queding).performClick();
        // A lone "." is not a valid amount and is refused before any request.
        assertEquals("请输入正确的金额!", ShadowToast.getTextOfLatestToast());
        // The server refuses the same amount on its own, apart from the screen's check.
        assertEquals("余额不足", post("api/Users/AddCashApply", "uid", RICH, "type", "0", "amount",
                String.valueOf(balance + 1)).getString("msg"));

        amount.setText("20");
        w.findViewById(R.id.btn_my_with_drawals_queding).performClick();
        waitForToast("提现申请成功！3到5个工作日会转到你的银行卡！");
        assertEquals(true, w.isFinishing());
        // Exactly 20 left the balance, and the newest fund log entry records it as -20.00.
        assertEquals(balance - 20, user(RICH).getDouble("account"), 0.001);
        JSONObject log = get("api/Users/GetFundLog?uid=" + RICH + "&pageindex=1&pagesize=1").getJSONArray("result").getJSONObject(0);
        assertEquals("-20.00", log.getString("money"));
    }

    @Test
    public void bindingTheBankCardThenAlipayKeepsEachOther() throws Exception {
        String uid = TestSupport.loginNewUser();
        BankpayActivity b = build(BankpayActivity.class, new Intent());
        View bank = page(b, 0);
        // Waits until the bank list has loaded and the first bank is shown as the default.
        waitForShown(bank, R.id.bank, "中国人民银行");
        bank.findViewById(R.id.bank).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) picker.getContentView().findViewById(R.id.options_wheel1)).setValue(3);
        picker.getContentView().findViewById(R.id.options_submit).performClick();
        assertEquals("中国银行", text(bank, R.id.bank));
        ((EditText) bank.findViewById(R.id.bank_place)).setText("北京西城支行");
        bank.findViewById(R.id.btn_ok).performClick();
        // The empty account number is refused before any request.
        assertEquals("账号不能为空...", ShadowToast.getTextOfLatestToast());
        ((EditText) bank.findViewById(R.id.bank_number)).setText("6222000011112222");
        ((EditText) bank.findViewById(R.id.cardholder_name)).setText("李四");
        bank.findViewById(R.id.btn_ok).performClick();
        waitForToast("绑定银行卡成功...");
        assertEquals(true, b.isFinishing());

        // A fresh screen, so both pages have to load the saved binding from the server.
        b = build(BankpayActivity.class, new Intent());
        View alipay = page(b, 1);
        // Polls until every shown dialog is closed before the fields are read.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The bank number saved by the first screen comes back on the bank page.
        assertEquals("6222000011112222", text(page(b, 0), R.id.bank_number));
        // No Alipay account is bound yet, so the field is empty.
        assertEquals("", text(alipay, R.id.alipay_number));
        ((EditText) alipay.findViewById(R.id.alipay_number)).setText("lisi@example.com");
        alipay.findViewById(R.id.btn_ok).performClick();
        waitForToast("绑定支付宝成功...");
        JSONObject bound = get("api/Users/GetBandCarOrApliy?uid=" + uid).getJSONObject("result");
        // Binding Alipay kept the bank binding: the bank index, holder name and Alipay account are
        // all stored.
        assertEquals("3", bound.getString("bankName"));
        assertEquals("李四", bound.getString("bankCardUserName"));
        assertEquals("lisi@example.com", bound.getString("alipay"));
    }

    /** The view of a page of the screen's pager, once it is built. */
    private static View page(Activity a, final int index) {
        // The pager with this id holds one fragment per page; the wait covers pages whose views
        // are built later.
        final ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null;
            }
        });
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The rows of a records page, once it holds at least this many. */
    private static ListAdapter rows(Activity a, int index, final int count) {
        // Each records page holds its own pull-to-refresh list with this id.
        final ListView list = ((PullToRefreshListView) page(a, index).findViewById(R.id.lv_my_topic)).getRefreshableView();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least `count` rows, so rows left by earlier tests do not make the wait fail.
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= count;
            }
        });
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void assertRow(ListAdapter rows, int position, int nameId, String name, int numberId, String number) {
        // A fresh row view is built with a null parent, and its two text fields are compared with
        // the expected name and amount.
        View row = rows.getView(position, null, null);
        assertEquals(name, text(row, nameId));
        assertEquals(number, text(row, numberId));
    }
}
