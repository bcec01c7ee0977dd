/*
 * Robolectric tests that drive the auction screens against a running test server reached through
 * TestSupport. Each test first creates auctions and bids with direct form posts (publish, bid),
 * then builds activities, clicks their views, and waits for the asynchronous replies before
 * checking rows, toasts, started intents and the server's records. All times are millisecond
 * offsets from the current clock, turned into timestamps by at, so an auction can be made running,
 * not yet started or about to end relative to now. setUp points TestSupport at the server before
 * each test and settle runs after each one.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.get;
import static com.example.administrator.community.TestSupport.ids;
import static com.example.administrator.community.TestSupport.list;
import static com.example.administrator.community.TestSupport.started;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.waitForText;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.administrator.community.Utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.utils.XlzxUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Auctions of consulting time. Consultants 5 周暖 (LV12, 广州), 6 and 7 publish here; the
 * seed holds auction 1 (consultant 4, running until 2036, one picture); user 80 has a balance and
 * the pay password 666666.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

    /**
     * Offsets in milliseconds: HOUR is 3,600,000 and DAY is 86,400,000.
     */
    private static final long MINUTE = 60000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void theListShowsAuctionsOrdersThemAndBidsOrSearchesFromThere() throws Exception {
        TestSupport.loginNewUser();
        // The nanoTime suffix makes the description unique, so the search below can expect exactly
        // one match.
        String word = "列表" + System.nanoTime();
        // Started an hour ago and ends in two days, so it is open to bids now.
        String running = publish("5", -HOUR, 2 * DAY, 3 * DAY, "200", word);
        // Starts one day and 55 seconds from now; the margin keeps the remaining time between one
        // day and one day plus a minute when 拍 is tapped, which the toast shows as 1天0小时0分钟.
        String soon = publish("5", DAY + 55000, 2 * DAY, 3 * DAY, "200", "明天开拍");
        // setup() runs create, start and resume, so the first getData request is already sent.
        ConsultingTheAuctionActivity a = Robolectric.buildActivity(ConsultingTheAuctionActivity.class).setup().get();
        ListView list = list(a, R.id.consulting_the_auction_list);
        View row = row(list, running);
        assertEquals("周暖", text(row, R.id.consulting_the_auction_nick));
        assertEquals("广州", text(row, R.id.consulting_the_auction_location));
        assertEquals("200.00", text(row, R.id.consulting_the_auction_the_price));
        // No bids yet, so the bid count is 0.
        assertEquals("0", text(row, R.id.consulting_the_auction_number));

        // 拍 on a running auction without a bid of the user's: the first-bid screen.
        row.findViewById(R.id.consulting_the_auction_paima).performClick();
        Intent bid = started(a);
        assertEquals(BidDingTwoActivity.class.getName(), bid.getComponent().getClassName());
        assertEquals(running, bid.getStringExtra("auctionId"));
        // 拍 on one that starts in one day, zero hours and zero minutes.
        row(list, soon).findViewById(R.id.consulting_the_auction_paima).performClick();
        assertEquals("拍卖还有1天0小时0分钟开始", ShadowToast.getTextOfLatestToast());
        // The row body opens the details screen, which gets the auction id as "id" rather than
        // "auctionId".
        row.findViewById(R.id.consulting_the_auction_item).performClick();
        assertEquals(running, started(a).getStringExtra("id"));

        // 即将开拍: the auctions not over, the soonest to start first (the seeded one began in 2026).
        ((RadioGroup) a.findViewById(R.id.rg_auction)).check(R.id.rb_auction1);
        waitForRow(list, soon);
        List<String> ids = ids(list.getAdapter());
        // The seeded auction "1" is expected first under this order, ahead of both new ones.
        assertEquals("1", ids.get(0));
        assertTrue(ids.indexOf(running) < ids.indexOf(soon));

        // 搜索 opens the auction search; a word of the description finds it.
        a.findViewById(R.id.consulting_the_auction_query).performClick();
        Intent search = started(a);
        assertEquals(2, search.getIntExtra("points", -1));
        QueryConsultingActivity q = Robolectric.buildActivity(QueryConsultingActivity.class, search).setup().get();
        ((EditText) q.findViewById(R.id.query_consulting_et)).setText(word);
        q.findViewById(R.id.query_consulting_qbt).performClick();
        ListView found = list(q, R.id.query_consulting_content);
        waitForRow(found, running);
        assertEquals(1, ids(found.getAdapter()).size());

        // Offline, a pull-down still ends its refresh.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.consulting_the_auction_list);
        // The list is put into the refreshing state first; the wait below passes only when the
        // offline branch has ended it.
        pull.setRefreshing();
        TestSupport.pull(pull, false);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !pull.isRefreshing();
            }
        });
    }

    @Test
    public void theAuctionPageShowsDetailsCountdownPicturesAndBidLog() throws Exception {
        // Ends in one day, 2 hours, 30 minutes and 50 seconds; the 50 s margin keeps the countdown
        // at 30 minutes while the page loads.
        String running = publish("5", -HOUR, DAY + 2 * HOUR + 30 * MINUTE + 50000, 2 * DAY, "200", "谈谈焦虑");
        // Two different new users bid, giving a bid count of 2 and a top price of 260.00.
        bid(TestSupport.loginNewUser(), running, "210");
        bid(TestSupport.loginNewUser(), running, "260");
        TheAuctionDetailsActivity d = details(running);
        // The price is loaded asynchronously, so the other fields are read only after it has shown
        // the top bid.
        waitForText(d, R.id.the_auction_details_price, "260.00");
        assertEquals("周暖", text(d, R.id.the_auction_details_nick));
        assertEquals("LV12", text(d, R.id.the_auction_details_level));
        assertEquals("2", text(d, R.id.the_auction_details_number));
        assertEquals("谈谈焦虑", text(d, R.id.the_auction_details_content));
        assertEquals("1天2小时30分", text(d, R.id.the_auction_details_of));
        assertEquals(View.VISIBLE, d.findViewById(R.id.the_auction_details_bidding).getVisibility());
        final ListView log = (ListView) d.findViewById(R.id.austion_details_mylist);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return log.getAdapter() != null && log.getAdapter().getCount() == 2;
            }
        });
        // The first row of the bid log holds the highest bid, 260.00.
        assertEquals("260.00", text(log.getAdapter().getView(0, null, log), R.id.austion_details_item_money));

        // The seeded auction's picture; a tap opens it full screen.
        TheAuctionDetailsActivity seeded = details("1");
        final ViewPager pager = (ViewPager) seeded.findViewById(R.id.image_cycle_pager);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        ArrayList<String> urls = started(seeded).getStringArrayListExtra("image_urls");
        assertEquals(XlzxUtil.HTTP_IMAGE_URL + "Upload/auction1.jpg", urls.get(0));

        // The consultant sees no bid button on his own auction.
        TestSupport.login("consult5", "123456");
        d = details(running);
        waitForText(d, R.id.the_auction_details_price, "260.00");
        assertEquals(View.GONE, d.findViewById(R.id.the_auction_details_bidding).getVisibility());
    }

    @Test
    public void aFirstBidThenARaiseAreTakenAndTooLowOnesRefused() throws Exception {
        // Open for bids from an hour ago until one day from now, with a starting price of 200.
        String running = publish("5", -HOUR, DAY, 2 * DAY, "200", "");
        String uid = TestSupport.loginNewUser();
        TheAuctionDetailsActivity d = details(running);
        waitForText(d, R.id.the_auction_details_price, "200.00");
        // tap clears the click throttle, so this click is not dropped.
        tap(d.findViewById(R.id.the_auction_details_bidding));
        // This user has no bid yet, so the details screen starts the first-bid screen.
        BidDingTwoActivity two = Robolectric.buildActivity(BidDingTwoActivity.class, started(d)).setup().get();
        ((EditText) two.findViewById(R.id.bud_ding_two_number)).setText("150");
        ((EditText) two.findViewById(R.id.bud_ding_two_yy)).setText("总是失眠");
        tap(two.findViewById(R.id.bud_ding_two_confirm));
        // 150 is below the starting price of 200, so it is refused.
        waitForToast("出价不能低于起拍价200.00元");
        ((EditText) two.findViewById(R.id.bud_ding_two_number)).setText("220");
        tap(two.findViewById(R.id.bud_ding_two_confirm));
        waitForToast("竞拍成功！");
        assertEquals(running, started(two).getStringExtra("id"));

        // A third user outbids at 300, so this user's next visit must offer a raise with 300.00 as
        // the maximum and his own 220.00 as the old bid.
        bid(TestSupport.register(TestSupport.newPhone(), "123456"), running, "300");
        d = details(running);
        waitForText(d, R.id.the_auction_details_price, "300.00");
        tap(d.findViewById(R.id.the_auction_details_bidding));
        BidDingOneActivity one = Robolectric.buildActivity(BidDingOneActivity.class, started(d)).setup().get();
        assertEquals("300.00", text(one, R.id.bud_ding_one_max));
        assertEquals("220.00", text(one, R.id.bud_ding_one_old));
        ((EditText) one.findViewById(R.id.bud_ding_one_number)).setText("300");
        tap(one.findViewById(R.id.bud_ding_one_confirm));
        // A price equal to the current maximum is refused; a raise must be strictly higher.
        waitForToast("出价须高于当前最高价300.00元");
        ((EditText) one.findViewById(R.id.bud_ding_one_number)).setText("350");
        tap(one.findViewById(R.id.bud_ding_one_confirm));
        waitForToast("加价成功！");
        assertEquals(running, started(one).getStringExtra("id"));
        // The log holds two bids, not three: the raise to 350 replaced this user's 220, and the
        // other user's 300 remains.
        JSONArray log = get("api/Auction/GetAuctionBidLogList?auctionId=" + running).getJSONArray("result");
        assertEquals(2, log.length());
        assertEquals("350.00", log.getJSONObject(0).getString("bidPrice"));
        assertEquals("350.00", get("api/Auction/GetAuctionLog?uid=" + uid).getJSONArray("result")
                .getJSONObject(0).getString("bidPrice"));

        // The consultant may not bid on his own auction, nobody before it starts.
        assertEquals("自己不能竞拍", bid("5", running, "999").getString("msg"));
        // Starts an hour from now, so no one may bid on it yet.
        String later = publish("5", HOUR, DAY, 2 * DAY, "200", "");
        assertEquals("拍卖尚未开始", bid(uid, later, "999").getString("msg"));
    }

    @Test
    public void aConsultantPublishesAnAuctionAndFindsItInHisList() throws Exception {
        TestSupport.login("consult6", "123456");
        MyAuctionListActivity l = Robolectric.buildActivity(MyAuctionListActivity.class).setup().get();
        l.findViewById(R.id.tv_top_right).performClick();
        MyAuctionAddActivity add = Robolectric.buildActivity(MyAuctionAddActivity.class, started(l)).setup().get();
        // With nothing filled in, the form is refused without a request, so the toast can be read
        // at once.
        add.findViewById(R.id.my_auction_add_confirm).performClick();
        assertEquals("请填写完整的拍卖信息", ShadowToast.getTextOfLatestToast());
        // The first 16 characters keep "yyyy-MM-dd HH:mm", the form's precision.
        String begin = at(5 * DAY).substring(0, 16);
        fill(add, R.id.my_auction_add_begin, begin);
        fill(add, R.id.my_auction_add_end, at(5 * DAY + HOUR).substring(0, 16));
        fill(add, R.id.my_auction_add_auction_begin, at(DAY).substring(0, 16));
        // The auction would end at day 6, after the consultation that begins at day 5, so the
        // server refuses it.
        fill(add, R.id.my_auction_add_auction_end, at(6 * DAY).substring(0, 16));
        fill(add, R.id.my_auction_add_price, "300");
        fill(add, R.id.my_auction_add_description, "一小时职场咨询");
        add.findViewById(R.id.my_auction_add_confirm).performClick();
        waitForToast("拍卖须在咨询时间之前结束，且结束时间未过");
        // Moved to end at day 4, before the consultation, so publishing succeeds and the screen
        // closes.
        fill(add, R.id.my_auction_add_auction_end, at(4 * DAY).substring(0, 16));
        add.findViewById(R.id.my_auction_add_confirm).performClick();
        waitForToast("发布成功");
        assertTrue(add.isFinishing());

        JSONObject mine = get("api/Auction/GetAuctionByConsultId?consultId=6&pageindex=1&pagesize=20")
                .getJSONArray("result").getJSONObject(0);
        // The server stores the minute-precision time with ":00" seconds appended.
        assertEquals(begin + ":00", mine.getString("beginTime"));
        l = Robolectric.buildActivity(MyAuctionListActivity.class).setup().get();
        View row = row(list(l, R.id.lv_my_topic), mine.getString("id"));
        assertEquals("¥300.00元", text(row, R.id.tv_item_my_appointment_price));
        assertEquals("待确认", text(row, R.id.tv_item_my_appointment_state));
        row.findViewById(R.id.item_auction).performClick();
        assertEquals(mine.getString("id"), started(l).getStringExtra("id"));

        // Only a consultant publishes.
        Map<String, String> form = auction(TestSupport.register(TestSupport.newPhone(), "123456"), HOUR, DAY, 2 * DAY, "300");
        assertEquals("只有咨询师可以发布拍卖", new JSONObject(TestSupport.call("POST", "api/Auction/AddAuction", form)).getString("msg"));
    }

    @Test
    public void anOpenRecordOffersARaise() throws Exception {
        // Two auctions by consultant 6 with starting prices 200 and 300, each bid at exactly its
        // starting price.
        String running = publish("6", -HOUR, DAY, 2 * DAY, "200", "");
        String other = publish("6", -HOUR, DAY, 2 * DAY, "300", "");
        String uid = TestSupport.loginNewUser();
        bid(uid, running, "200");
        bid(uid, other, "300");
        MyAuctionRecordListActivity r = Robolectric.buildActivity(MyAuctionRecordListActivity.class).setup().get();
        View row = row(list(r, R.id.lv_my_topic), running);
        assertEquals("¥200.00元", text(row, R.id.tv_item_my_appointment_price));
        assertEquals("加价", text(row, R.id.btn_item_my_appointment));
        // Two raises tapped before either reply: each reply opens the bid screen of its own row.
        row.findViewById(R.id.btn_item_my_appointment).performClick();
        row(list(r, R.id.lv_my_topic), other).findViewById(R.id.btn_item_my_appointment).performClick();
        List<String> opened = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            Intent raise = started(r);
            assertEquals(BidDingOneActivity.class.getName(), raise.getComponent().getClassName());
            opened.add(raise.getStringExtra("auctionId"));
            String price = opened.get(i).equals(running) ? "200.00" : "300.00";
            assertEquals(price, raise.getStringExtra("maxBidPrice"));
            assertEquals(price, raise.getStringExtra("oldBidPrice"));
        }
        assertTrue(opened.contains(running) && opened.contains(other));
        // Page 2 of 20 is empty, so all of this user's records fit on the first page.
        assertEquals(0, get("api/Auction/GetAuctionLog?uid=" + uid + "&pageindex=2&pagesize=20").getJSONArray("result").length());
    }

    @Test
    public void theWinnerGetsAnOrderPaysItAndContactsTheConsultant() throws Exception {
        String loserPhone = TestSupport.newPhone();
        String loser = TestSupport.register(loserPhone, "123456");
        String winner = TestSupport.login("13800000080", "123456");
        // The auction ends 3 seconds after it is published; the consultation is 60 days ahead.
        final String auction = publish("7", -HOUR, 3000, 60 * DAY, "100", "");
        bid(loser, auction, "120");
        assertTrue(bid(winner, auction, "150").getBoolean("success"));
        // Waits until the server has closed the auction and given it an orderId, which creates the
        // winner's order.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return get("api/Auction/GetAuctioninfolist?id=" + auction).getJSONObject("result").getString("orderId").length() > 0;
            }
        });
        // Once the auction has ended, further bids are refused.
        assertEquals("拍卖已结束", bid(loser, auction, "500").getString("msg"));

        MyAuctionRecordListActivity r = Robolectric.buildActivity(MyAuctionRecordListActivity.class).setup().get();
        View row = row(list(r, R.id.lv_my_topic), auction);
        assertEquals("未支付", text(row, R.id.tv_item_my_appointment_state));
        assertEquals("支付", text(row, R.id.btn_item_my_appointment));
        row.findViewById(R.id.btn_item_my_appointment).performClick();
        Intent pay = started(r);
        String oid = pay.getStringExtra("id");
        JSONObject order = get("api/Orders/GetOrder?oid=" + oid).getJSONObject("result");
        assertEquals(winner, order.getString("userId"));
        assertEquals("1", order.getString("status"));
        assertEquals("true", order.getString("isAuction"));
        // The order's price field reads 75.00 while the pay screen's total shows the full 150.00
        // bid; both are checked as the server returns them.
        assertEquals("75.00", order.getString("price"));
        PayDetailActivity p = Robolectric.buildActivity(PayDetailActivity.class, pay).setup().get();
        waitForText(p, R.id.all_price_tv, "150.00");

        // Paid from the balance, the record offers to contact the consultant.
        TestSupport.call("POST", "api/Orders/UserPayOrderAmount?oid=" + oid + "&payPassword=666666", null);
        r = Robolectric.buildActivity(MyAuctionRecordListActivity.class).setup().get();
        row = row(list(r, R.id.lv_my_topic), auction);
        assertEquals("已支付", text(row, R.id.tv_item_my_appointment_state));
        assertEquals("联系", text(row, R.id.btn_item_my_appointment));
        row.findViewById(R.id.btn_item_my_appointment).performClick();
        // The contact button opens a view intent whose targetId is consultant 7.
        assertEquals("7", started(r).getData().getQueryParameter("targetId"));
        assertEquals("2", get("api/Auction/GetAuctionByConsultId?consultId=7").getJSONArray("result")
                .getJSONObject(0).getString("status"));

        // The outbid user's record is over.
        TestSupport.login(loserPhone, "123456");
        r = Robolectric.buildActivity(MyAuctionRecordListActivity.class).setup().get();
        row = row(list(r, R.id.lv_my_topic), auction);
        assertEquals("已结束", text(row, R.id.tv_item_my_appointment_state));
        assertEquals(View.GONE, row.findViewById(R.id.btn_item_my_appointment).getVisibility());
    }

    // ---- the screens ----

    private static TheAuctionDetailsActivity details(String id) {
        // The details screen reads the auction id from the "id" extra.
        return Robolectric.buildActivity(TheAuctionDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    /** Clicks a button that drops taps coming too soon after another. */
    private static void tap(View button) throws Exception {
        // Zeroing the static lastClickTime makes the throttle treat this click as long after the
        // last one; without it a second tap within the throttle's window would be ignored.
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        button.performClick();
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls the adapter until its item ids include the wanted one.
     */
    private static void waitForRow(final ListView list, final String id) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ids(list.getAdapter()).contains(id);
            }
        });
    }

    /** The row of the item with this id, once it is listed. */
    private static View row(ListView list, String id) throws Exception {
        waitForRow(list, id);
        // The adapter counts the list's header views while the index comes from ids, so the header
        // count is added: with one header, the item at index 0 is built from position 1.
        return list.getAdapter().getView(ids(list.getAdapter()).indexOf(id) + list.getHeaderViewsCount(), null, list);
    }

    // ---- the server ----

    /** Now plus the offset, as "yyyy-MM-dd HH:mm:ss". */
    private static String at(long offset) {
        // Uses the default time zone; with offset -HOUR the result is the time one hour ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
    }

    /** An auction from now + start to now + end of an hour at now + slot (whole hours). */
    private static Map<String, String> auction(String consultId, long start, long end, long slot, String price) {
        // The first 11 characters, "yyyy-MM-dd ", include the trailing space, so appending
        // "10:00:00" forms a full timestamp; the consultation runs from 10:00 to 12:00 on the day
        // of now + slot.
        String day = at(slot).substring(0, 11);
        Map<String, String> form = new HashMap<String, String>();
        form.put("consultId", consultId);
        form.put("auctionBeginTime", at(start));
        form.put("auctionEndTime", at(end));
        form.put("beginTime", day + "10:00:00");
        form.put("endTime", day + "12:00:00");
        form.put("bidPrice", price);
        return form;
    }

    /**
     * Returns the new auction's id from result.id; a refused form has no result and throws here.
     */
    private static String publish(String consultId, long start, long end, long slot, String price, String description)
            throws Exception {
        Map<String, String> form = auction(consultId, start, end, slot, price);
        form.put("description", description);
        return new JSONObject(TestSupport.call("POST", "api/Auction/AddAuction", form)).getJSONObject("result").getString("id");
    }

    /**
     * Returns the whole reply, so callers can read "success" or the refusal text in "msg".
     */
    private static JSONObject bid(String uid, String auctionId, String price) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("auctionId", auctionId);
        form.put("userId", uid);
        form.put("bidPrice", price);
        form.put("helpReason", "想聊聊压力");
        return new JSONObject(TestSupport.call("POST", "api/Auction/AddOrUpdateAuctionBidLog", form));
    }
}
