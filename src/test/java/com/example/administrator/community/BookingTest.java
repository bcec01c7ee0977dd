/*
 * Drives the booking screens under Robolectric and checks them against the server that TestSupport
 * talks to, mixing view clicks with direct HTTP calls. Each test first prepares server state with
 * the private helpers (opening consultant hours, adding orders, changing their status, setting pay
 * passwords). It then builds an activity, acts on its views and follows each started intent into
 * the next activity with build. Results are checked on screen and by reading orders, hour lists
 * and balances back from the server. Status strings seen here are "0" waiting, "1" agreed, "2"
 * paid, "5" refused and "6" cancelled.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.build;
import static com.example.administrator.community.TestSupport.day;
import static com.example.administrator.community.TestSupport.enterPayPassword;
import static com.example.administrator.community.TestSupport.get;
import static com.example.administrator.community.TestSupport.sms;
import static com.example.administrator.community.TestSupport.table;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.waitFinishing;
import static com.example.administrator.community.TestSupport.waitForText;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.community.Bean.AppointmentInfo;
import com.example.administrator.community.View.AppointmentDialog;
import com.example.administrator.community.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking from the time table, orders, paying, and the consultant's side. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void bookingFromTheTimeTableMakesAWaitingOrderAndTakesTheHours() throws Exception {
        // Tomorrow, so the opened hours lie in the future and show in the first column of the
        // reservation table.
        String date = day(1);
        // Opens 10:00 and 11:00 for consultant 2 before any user logs in, so the table loads them
        // as bookable.
        openHours("2", date, 10, 11);
        String uid = TestSupport.loginNewUser();
        // Waits for the consultant's nickname, so the profile has loaded before any view is
        // touched.
        ReservationConsultationActivity a = reservation("2", "王明远");
        assertEquals("¥150.00 元/小时", text(a, R.id.reservation_consultation_graphicPrice));
        GridView grid = table(a, 1, 2, "可约");
        // Picks a consultation mode first, because booking without one is rejected with a toast.
        a.findViewById(R.id.rb_t).performClick();
        // Grid position p is the hour starting at 8 + p: position 2 is 10:00 and position 3 is
        // 11:00, which gives the 10:00-12:00 run asserted on the confirm screen.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 3, 3);
        a.findViewById(R.id.to_make_an_appointment_immediately).performClick();
        // Booking finishes the reservation screen and starts the confirm screen, whose intent is
        // picked up next.
        waitFinishing(a);

        final ConfirmAnAppointmentActivity c = build(ConfirmAnAppointmentActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals(date + " 10:00-12:00", text(c, R.id.confirm_an_appointment_ti));
        ((EditText) c.findViewById(R.id.confirm_an_appointment_yy)).setText("总是睡不好");
        c.findViewById(R.id.confirm_an_appointment_qr).performClick();
        waitFinishing(c);
        // A confirmed booking leads straight to the user's own appointment list.
        assertEquals(MyAppointmentListActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        // The new user has only this order, so index 0 of the first page is the one just made.
        JSONObject o = get("api/Orders/GetUserOrders?uid=" + uid + "&pageindex=1&pagesize=20").getJSONArray("result").getJSONObject(0);
        assertEquals("0", o.getString("status"));
        assertEquals(date + " 10:00:00", o.getString("beginTime"));
        // Two hours at 150.00 each give the 300.00 total.
        assertEquals("300.00", order(o.getString("id")).getString("amount"));

        // Another user now finds both hours taken.
        TestSupport.loginNewUser();
        ReservationConsultationActivity b = reservation("2", "王明远");
        // The same hours now show as taken for a second user; position 3 (11:00) is checked
        // through the cell text as well.
        table(b, 1, 2, "已约");
        assertTrue(cell(b, 3).contains("已约"));
    }

    @Test
    public void askingForATimeOutsideTheTableSendsTheOfflineAddress() throws Exception {
        String uid = TestSupport.loginNewUser();
        ReservationConsultationActivity a = reservation("3", "陈晓");
        // The offline mode is the one that records the organisation's address on the order.
        a.findViewById(R.id.rb_x).performClick();
        a.findViewById(R.id.for_the_time).performClick();
        ForTheTimeActivity f = build(ForTheTimeActivity.class, shadowOf(a).getNextStartedActivity());
        // Reads the address the screen should show straight from the server, so the test does not
        // depend on a fixed value.
        String address = get("api/Organization/GetOrganizationAddress?consultid=3").getJSONObject("result").getString("address");
        waitForText(f, R.id.for_the_time_dzc, address);
        assertTrue(address.length() > 0);

        // Two days ahead, so the picked time lies in the future.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        f.findViewById(R.id.for_the_time_ti).performClick();
        PopupWindow picker = shadowOf(f.getApplication()).getLatestPopupWindow();
        // Each wheel value is an index, not the value itself: years count from 2000, months are
        // 0-based as in Calendar, days from 1 and hours from 8, so 14 - 8 and 16 - 8 select 14:00
        // and 16:00.
        int[] values = {day.get(Calendar.YEAR) - 2000, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) - 1, 14 - 8, 16 - 8};
        int[] wheels = {R.id.options_wheel1, R.id.options_wheel2, R.id.options_wheel3, R.id.options_wheel4, R.id.options_wheel5};
        for (int i = 0; i < wheels.length; i++) {
            ((NumberPicker) picker.getContentView().findViewById(wheels[i])).setValue(values[i]);
        }
        picker.getContentView().findViewById(R.id.options_submit).performClick();
        // The screen shows the date with dots, two spaces, then the range with a tilde.
        assertEquals(day(2).replace('-', '.') + "  14:00~16:00", text(f, R.id.for_the_time_ti));
        ((EditText) f.findViewById(R.id.for_the_time_yy)).setText("想当面谈谈");
        f.findViewById(R.id.for_the_time_qr).performClick();
        waitFinishing(f);
        // The toast is read after the activity finishes, because the request completes
        // asynchronously.
        assertEquals("询问成功请耐心等待！", ShadowToast.getTextOfLatestToast());

        // No paging parameters are sent; the user has only this one order.
        String id = get("api/Orders/GetUserOrders?uid=" + uid).getJSONArray("result").getJSONObject(0).getString("id");
        JSONObject o = order(id);
        // An offline request is stored with orderType "2", the asked-for time and the address read
        // above.
        assertEquals("2", o.getString("orderType"));
        assertEquals(address, o.getString("address"));
        assertEquals(day(2) + " 14:00:00", o.getString("beginTime"));
        // The amount for the two requested hours, computed by the app and stored by the server.
        assertEquals("1200.00", o.getString("amount"));
    }

    @Test
    public void myAppointmentsOfferWhatEachStateAllows() throws Exception {
        // A fresh phone is needed here, because a pay password is later set through an SMS code
        // sent to it.
        String phone = TestSupport.newPhone();
        String uid = TestSupport.register(phone, "123456");
        TestSupport.login(phone, "123456");
        // Forty days ahead keeps these hours apart from those used by other tests with consultant
        // 6.
        String date = day(40);
        // One order per hour; each one is then driven by the consultant into a different state.
        String waiting = addOrder(uid, "6", date, 9, 10, "0.00");
        String refused = addOrder(uid, "6", date, 10, 11, "0.00");
        update("6", refused, "5");
        String agreed = addOrder(uid, "6", date, 11, 12, "0.00");
        update("6", agreed, "1");
        String moved = addOrder(uid, "6", date, 12, 13, "0.00");
        update("6", moved, "1");
        // Agreed first, then moved to 15:00-16:00, so the row must show the new time.
        post("api/Orders/UpdateChangeTime", "uid", "6", "oid", moved, "changeBeginTime", date + " 15:00", "changeEndTime", date + " 16:00");
        // Dated yesterday, so once paid it counts as finished and the row offers a rating.
        String done = addOrder(uid, "6", day(-1), 9, 10, "0.00");
        update("6", done, "1");
        setPayPassword(uid, phone, "111111");
        // Pays through the server with the password just set, not through the UI.
        post("api/Orders/UserPayOrderAmount?oid=" + done, "payPassword", "111111");

        MyAppointmentListActivity list = build(MyAppointmentListActivity.class, new Intent());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_my_topic)).getRefreshableView();
        // Each row is looked up by order id, because the list order depends on the server.
        View row = row(lv, waiting);
        assertEquals("待确认", text(row, R.id.tv_item_my_appointment_state));
        assertEquals(date + " 09:00~10:00", text(row, R.id.tv_item_my_appointment_time));
        // Tapping the row body opens the details screen for that order.
        row.findViewById(R.id.item_auction).performClick();
        OrderDetailsActivity details = build(OrderDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        waitForText(details, R.id.order_details_no, order(waiting).getString("orderNo"));
        assertEquals("待确认", text(details, R.id.order_details_state));

        row = row(lv, refused);
        assertEquals("已拒绝", text(row, R.id.tv_item_my_appointment_state));
        // A refused order offers booking again with the same consultant, passing the consultant id
        // "6".
        clickButton(row, R.id.btn_item_my_appointment, "重新约");
        Intent again = shadowOf(list).getNextStartedActivity();
        assertEquals(ReservationConsultationActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("6", again.getStringExtra("id"));

        row = row(lv, agreed);
        assertEquals("未支付", text(row, R.id.tv_item_my_appointment_state));
        // An agreed but unpaid order hides the cancel button.
        assertEquals(View.GONE, row.findViewById(R.id.btn_item_my_appointment_cancle).getVisibility());
        clickButton(row, R.id.btn_item_my_appointment, "支付");
        // Paying is handed the order id under "id".
        assertEquals(agreed, shadowOf(list).getNextStartedActivity().getStringExtra("id"));

        row = row(lv, done);
        assertEquals("已完成", text(row, R.id.tv_item_my_appointment_state));
        clickButton(row, R.id.btn_item_my_appointment, "评价");
        // Rating is handed the order id under "orderid".
        assertEquals(done, shadowOf(list).getNextStartedActivity().getStringExtra("orderid"));

        // Only an order whose time the consultant moved may be cancelled.
        row = row(lv, moved);
        // The row shows the moved time, not the time first booked.
        assertEquals(date + " 15:00~16:00", text(row, R.id.tv_item_my_appointment_time));
        row.findViewById(R.id.btn_item_my_appointment_cancle).performClick();
        waitFinishing(list);
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        // Cancelling sets the server status to "6".
        assertEquals("6", order(moved).getString("status"));
    }

    @Test
    public void payingFromTheBalanceMovesTheMoneyAndMarksTheOrderPaid() throws Exception {
        // Uses account 80, whose pay password is "666666" and whose balance must cover 600.00.
        TestSupport.login("13800000080", "123456");
        // Both balances are read before paying so the test checks the difference only.
        double before = account("80");
        double consultBefore = account("9");
        String id = addOrder("80", "9", day(50), 9, 10, "600.00");
        // Only an agreed order (status "1") can be paid.
        update("9", id, "1");

        PayDetailActivity p = build(PayDetailActivity.class, new Intent().putExtra("id", id));
        waitForText(p, R.id.dingdan_num_tv, order(id).getString("orderNo"));
        assertEquals("600.00", text(p, R.id.all_price_tv));
        // Selects payment from the balance before pressing pay.
        p.findViewById(R.id.yue_pay).performClick();
        p.findViewById(R.id.btn_pay).performClick();
        // Enters the password in the dialog that pressing pay opens.
        enterPayPassword(null, "666666");
        waitForToast("支付成功...");
        assertEquals("2", order(id).getString("status"));
        // Exactly 600 leaves the user and reaches consultant 9; a tolerance of 0.001 absorbs
        // double rounding.
        assertEquals(before - 600, account("80"), 0.001);
        assertEquals(consultBefore + 600, account("9"), 0.001);
    }

    @Test
    public void payingIsRefusedWithoutPasswordRightPasswordOrBalanceAndByTheStandIns() throws Exception {
        String phone = TestSupport.newPhone();
        String uid = TestSupport.register(phone, "123456");
        TestSupport.login(phone, "123456");
        // Left waiting (status "0"), so the pay screen refuses it before asking for a password.
        String waiting = addOrder(uid, "9", day(60), 9, 10, "600.00");
        PayDetailActivity p = build(PayDetailActivity.class, new Intent().putExtra("id", waiting));
        waitForText(p, R.id.dingdan_num_tv, order(waiting).getString("orderNo"));
        p.findViewById(R.id.btn_pay).performClick();
        waitForToast("该订单当前不能支付");

        String id = addOrder(uid, "9", day(60), 10, 11, "600.00");
        update("9", id, "1");
        p = build(PayDetailActivity.class, new Intent().putExtra("id", id));
        // The screen has loaded the order once the total shows.
        waitForText(p, R.id.all_price_tv, "600.00");
        p.findViewById(R.id.yue_pay).performClick();
        p.findViewById(R.id.btn_pay).performClick();
        // With no pay password yet, the app asks the user to set one and opens the pay password
        // screen.
        waitForToast("你还没有支付密码，请先设置支付密码");
        assertEquals(PaypwdActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        setPayPassword(uid, phone, "111111");
        p.findViewById(R.id.btn_pay).performClick();
        // A wrong password is refused; the returned dialog is passed to the next entry.
        AlertDialog first = enterPayPassword(null, "222222");
        waitForToast("支付密码错误");
        p.findViewById(R.id.btn_pay).performClick();
        enterPayPassword(first, "111111");
        // The right password passes, but a new user's balance is 0, below 600.00.
        waitForToast("余额不足");

        p.findViewById(R.id.zhifubao_pay).performClick();
        p.findViewById(R.id.btn_pay).performClick();
        // The other payment channels are tried next and do not complete a payment here.
        waitForToast("未支付");
        p.findViewById(R.id.weichat_pay).performClick();
        p.findViewById(R.id.btn_pay).performClick();
        // The WeChat path finishes the pay screen and opens its result screen, which reports the
        // order unpaid.
        waitFinishing(p);
        WXPayEntryActivity wx = build(WXPayEntryActivity.class, shadowOf(p).getNextStartedActivity());
        assertEquals("订单未支付", text(wx, R.id.wxpay_result));
        // After all attempts the order is still agreed but unpaid, and the balance is untouched.
        assertEquals("1", order(id).getString("status"));
        assertEquals(0, account(uid), 0.001);
    }

    @Test
    public void theConsultantAgreesRefusesAndMovesOrders() throws Exception {
        String date = day(1);
        // Five hours, 8:00 to 12:00, sit at positions 0 to 4 in both the grid and the server's
        // hour list.
        openHours("10", date, 8, 9, 10, 11, 12);
        String phone = TestSupport.newPhone();
        String uid = TestSupport.register(phone, "123456");
        String agree = addOrder(uid, "10", date, 8, 9, "400.00");
        String refuse = addOrder(uid, "10", date, 9, 10, "400.00");
        String move = addOrder(uid, "10", date, 10, 11, "400.00");
        // Orders are added before the consultant logs in, so the list loads all three.
        TestSupport.login("expert2", "123456");

        UserAppointmentListActivity list = build(UserAppointmentListActivity.class, new Intent());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_my_topic)).getRefreshableView();
        // Agreeing turns the row to unpaid and refusing to refused, matching status "1" and "5" on
        // the server.
        answer(lv, agree, R.id.iv_view_appointment_agree);
        assertEquals("未支付", text(row(lv, agree), R.id.tv_item_my_appointment_state));
        answer(lv, refuse, R.id.iv_view_appointment_refuse);
        assertEquals("已拒绝", text(row(lv, refuse), R.id.tv_item_my_appointment_state));
        assertEquals("1", order(agree).getString("status"));
        assertEquals("5", order(refuse).getString("status"));

        // The more button opens the choices dialog; its time entry starts the change-time screen.
        row(lv, move).findViewById(R.id.iv_item_user_appointment_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_view_appointment_time).performClick();
        Intent change = shadowOf(list).getNextStartedActivity();
        // The order runs 10:00-11:00, so the allowed length handed on is 60 minutes.
        assertEquals("60", change.getStringExtra("timedifference"));
        ChangeTimeActivity c = build(ChangeTimeActivity.class, change);
        table(c, 1, 1, "可约");
        // Position 2 (10:00) is this order's own hour and shows as taken.
        assertTrue(cell(c, 2).contains("已约"));
        ((GridView) visibleTable(c).getView().findViewById(R.id.table_grid)).performItemClick(null, 4, 4);
        c.findViewById(R.id.save_btn).performClick();
        waitFinishing(c);
        assertEquals("改时成功", ShadowToast.getTextOfLatestToast());

        JSONObject moved = order(move);
        assertEquals(date + " 12:00:00", moved.getString("beginTime"));
        // The moved order keeps its id and is flagged as changed.
        assertEquals("true", moved.getString("isChange"));
        // The refused and the old hours are free again, the new one taken.
        JSONArray hours = get("api/Orders/GetConsultTimeList?uid=10&date=" + date).getJSONArray("result");
        // Indices follow the opened hours: 1 is 9:00 (freed by the refusal), 2 is 10:00 (the old
        // hour) and 4 is 12:00 (the new one).
        assertEquals("", hours.getJSONObject(1).getString("orderId"));
        assertEquals("", hours.getJSONObject(2).getString("orderId"));
        assertEquals(move, hours.getJSONObject(4).getString("orderId"));
    }

    @Test
    public void theConsultantsTableIsWhatUsersCanBook() throws Exception {
        final String date = day(2);
        TestSupport.login("expert3", "123456");
        TableActivity t = build(TableActivity.class, new Intent());
        // Two days ahead sits in the table's second column, and every hour there starts unopened.
        GridView grid = table(t, 2, 1, "未开放");
        // Positions 1 and 2 open 9:00 and 10:00.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        // Clears earlier toasts so the wait below can only match the toast of this save.
        ShadowToast.reset();
        t.findViewById(R.id.save_btn).performClick();
        waitForToast("保存成功");
        JSONArray hours = get("api/Orders/GetConsultTimeList?uid=11&date=" + date).getJSONArray("result");
        // Only the two opened hours are stored, the first at 09:00.
        assertEquals(2, hours.length());
        assertEquals(date + " 09:00:00", hours.getJSONObject(0).getString("beginTime"));

        String uid = TestSupport.loginNewUser();
        ReservationConsultationActivity r = reservation("11", "黄老师");
        table(r, 2, 1, "可约");
        // Position 0 (8:00) was never opened and shows so to users.
        assertTrue(cell(r, 0).contains("未开放"));

        // Saving again without an hour drops it, but a booked hour stays.
        addOrder(uid, "11", date, 9, 10, "350.00");
        TestSupport.login("expert3", "123456");
        t = build(TableActivity.class, new Intent());
        grid = table(t, 2, 1, "已约");
        // Clicking position 2 again deselects 10:00; the save must drop it but keep the booked
        // 9:00 hour.
        grid.performItemClick(null, 2, 2);
        ShadowToast.reset();
        t.findViewById(R.id.save_btn).performClick();
        waitForToast("保存成功");
        hours = get("api/Orders/GetConsultTimeList?uid=11&date=" + date).getJSONArray("result");
        assertEquals(1, hours.length());
        // The one remaining hour carries the booking's order id.
        assertTrue(hours.getJSONObject(0).getString("orderId").length() > 0);
    }

    @Test
    public void bookingNeedsAModeAndOneRunOfHours() throws Exception {
        openHours("1", day(3), 9, 11);
        TestSupport.loginNewUser();
        ReservationConsultationActivity a = reservation("1", "林心语");
        GridView grid = table(a, 3, 1, "可约");
        View book = a.findViewById(R.id.to_make_an_appointment_immediately);
        // Nothing is selected yet, so the toast shows at once without waiting.
        book.performClick();
        assertEquals("你选择的时间为空", ShadowToast.getTextOfLatestToast());
        // Position 1 is 9:00; with no mode chosen, the mode check comes after the time check.
        grid.performItemClick(null, 1, 1);
        book.performClick();
        waitForToast("请选择咨询方式");
        a.findViewById(R.id.rb_w).performClick();
        // Adding 11:00 leaves a gap at 10:00, which is refused.
        grid.performItemClick(null, 3, 3);
        book.performClick();
        assertEquals("你选择的时间不是连续的", ShadowToast.getTextOfLatestToast());
        // Clicking 11:00 again deselects it, leaving the single hour 9:00.
        grid.performItemClick(null, 3, 3);
        book.performClick();
        waitFinishing(a);
        Intent confirm = shadowOf(a).getNextStartedActivity();
        // The mode chosen here is sent on as orderType "1" with its hourly price.
        assertEquals("1", confirm.getStringExtra("orderType"));
        assertEquals("130.00", confirm.getStringExtra("price"));
    }

    @Test
    public void aTakenTimeCannotBeBookedUntilItIsFreedAgain() throws Exception {
        String date = day(4);
        String other = TestSupport.register(TestSupport.newPhone(), "123456");
        // Another user holds 9:00-11:00, which overlaps the 10:00-11:00 asked for below.
        String taken = addOrder(other, "2", date, 9, 11, "150.00");
        String uid = TestSupport.loginNewUser();
        // Builds the confirm screen straight from the extras the reservation screen would pass.
        Intent intent = new Intent().putExtra("text", "图文语音").putExtra("isEap", "false").putExtra("price", "150.00")
                .putExtra("k", "0").putExtra("orderType", "0").putExtra("id", "2")
                .putExtra("beginTime", date + " 10:00").putExtra("endTime", date + " 11:00");
        ConfirmAnAppointmentActivity c = build(ConfirmAnAppointmentActivity.class, intent);
        c.findViewById(R.id.confirm_an_appointment_qr).performClick();
        // An empty reason is refused before any request, so the toast shows at once.
        assertEquals("求助原因未填写", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.confirm_an_appointment_yy)).setText("焦虑");
        c.findViewById(R.id.confirm_an_appointment_qr).performClick();
        // The server refuses the overlapping time.
        waitForToast("该时间段已被预约");

        // Refusing the other order frees its hours, so the same confirm press now succeeds.
        update("2", taken, "5");
        c.findViewById(R.id.confirm_an_appointment_qr).performClick();
        waitFinishing(c);
        // Only the successful attempt created an order for this user.
        assertEquals(1, get("api/Orders/GetUserOrders?uid=" + uid).getJSONArray("result").length());
    }

    @Test
    public void aChangedTimeMustBeOneRunOfTheSameLength() throws Exception {
        String date = day(2);
        // Opens 8:00, 9:00 and 11:00, leaving 10:00 closed, for a change to a one-hour order.
        openHours("10", date, 8, 9, 11);
        String uid = TestSupport.register(TestSupport.newPhone(), "123456");
        // The order itself sits at 14:00-15:00, outside the opened hours.
        String id = addOrder(uid, "10", date, 14, 15, "400.00");
        TestSupport.login("expert2", "123456");
        ChangeTimeActivity c = build(ChangeTimeActivity.class,
                new Intent().putExtra("oid", id).putExtra("timedifference", "60"));
        GridView grid = table(c, 2, 0, "可约");
        View save = c.findViewById(R.id.save_btn);
        save.performClick();
        assertEquals("你改的时间为空", ShadowToast.getTextOfLatestToast());
        // Two hours exceed the order's 60 minutes, which is refused.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        save.performClick();
        assertEquals("你修改的时间段必须在预约时间段之内", ShadowToast.getTextOfLatestToast());
        // Adding 11:00 after 8:00 and 9:00 leaves a gap at 10:00.
        grid.performItemClick(null, 3, 3);
        save.performClick();
        assertEquals("你改的时间不是连续的", ShadowToast.getTextOfLatestToast());
        // None of the refused saves moved the order.
        assertEquals(date + " 14:00:00", order(id).getString("beginTime"));
    }

    @Test
    public void aPaidOrderOpensTheChatAndCancellingItGivesTheMoneyBack() throws Exception {
        TestSupport.login("13800000080", "123456");
        String date = day(51);
        String id = addOrder("80", "9", date, 9, 10, "600.00");
        update("9", id, "1");
        double before = account("80");
        // Paid through the server, then moved by the consultant, so it stays paid with a new time.
        post("api/Orders/UserPayOrderAmount?oid=" + id, "payPassword", "666666");
        post("api/Orders/UpdateChangeTime", "uid", "9", "oid", id, "changeBeginTime", date + " 11:00", "changeEndTime", date + " 12:00");
        assertEquals(before - 600, account("80"), 0.001);

        MyAppointmentListActivity list = build(MyAppointmentListActivity.class, new Intent());
        View row = row(((PullToRefreshListView) list.findViewById(R.id.lv_my_topic)).getRefreshableView(), id);
        assertEquals("已支付", text(row, R.id.tv_item_my_appointment_state));
        clickButton(row, R.id.btn_item_my_appointment, "咨询");
        // Opening the chat passes the consultant's id as targetId in the intent data.
        assertEquals("9", shadowOf(list).getNextStartedActivity().getData().getQueryParameter("targetId"));
        row.findViewById(R.id.btn_item_my_appointment_cancle).performClick();
        waitFinishing(list);
        assertEquals("6", order(id).getString("status"));
        // Cancelling a paid order returns the whole 600 to the user's balance.
        assertEquals(before, account("80"), 0.001);
    }

    // --- helpers ---

    private static String hour(int h) {
        // Pads hours below 10, so hour(9) is "09:00" and hour(14) is "14:00".
        return (h < 10 ? "0" : "") + h + ":00";
    }

    private static JSONObject post(String path, String... keysAndValues) throws Exception {
        JSONObject reply = TestSupport.post(path, keysAndValues);
        // Every helper request must succeed; the reply text is the failure message so a refusal
        // shows the server's reason.
        assertTrue(reply.toString(), reply.getBoolean("success"));
        return reply;
    }

    /**
     * Saves one-hour slots for a consultant on a date, replacing the hours already saved for that
     * date.
     */
    private static void openHours(String consult, String date, int... hours) throws Exception {
        JSONArray times = new JSONArray();
        for (int h : hours) {
            // Slots carry seconds, so hour 9 becomes date + " 09:00:00" to date + " 10:00:00".
            times.put(new JSONObject().put("beginTime", date + " " + hour(h) + ":00").put("endTime", date + " " + hour(h + 1) + ":00"));
        }
        post("api/Orders/SaveConsultTime", "uid", consult, "date", date, "times", times.toString());
    }

    private static String addOrder(String uid, String consult, String date, int from, int to, String price) throws Exception {
        // Adds an order directly on the server with orderType "0", no address and a fixed reason,
        // and returns its new id.
        return post("api/Orders/AddOrder", "isEap", "false", "orderType", "0", "consultId", consult, "amount", price,
                "userId", uid, "address", "", "beginTime", date + " " + hour(from), "endTime", date + " " + hour(to),
                "helpReason", "心情低落", "otherProblems", "").getJSONObject("result").getString("id");
    }

    /**
     * Sets an order's status as the given user, here always the order's consultant.
     */
    private static void update(String uid, String order, String status) throws Exception {
        post("api/Orders/UpdateOrder", "uid", uid, "oid", order, "status", status);
    }

    private static JSONObject order(String id) throws Exception {
        return get("api/Orders/GetOrder?oid=" + id).getJSONObject("result");
    }

    private static double account(String uid) throws Exception {
        // Balances are read as doubles and compared with a small tolerance.
        return get("api/Users/GetUserInfo/" + uid).getJSONObject("result").getDouble("account");
    }

    private static void setPayPassword(String uid, String phone, String password) throws Exception {
        get("api/Users/GetCode?mobile=" + phone);
        post("api/Users/SetPayPassWord", "uid", uid, "code", sms(phone), "payPassword", password);
    }

    private static ReservationConsultationActivity reservation(String consult, String name) {
        ReservationConsultationActivity a = build(ReservationConsultationActivity.class, new Intent().putExtra("id", consult));
        waitForText(a, R.id.reservation_consultation_nickName, name);
        return a;
    }

    private static Fragment visibleTable(FragmentActivity a) {
        // The hour table currently shown lives in the fragment container R.id.fl.
        return a.getSupportFragmentManager().findFragmentById(R.id.fl);
    }

    private static String cell(FragmentActivity a, int position) {
        GridView grid = (GridView) visibleTable(a).getView().findViewById(R.id.table_grid);
        // Renders a fresh cell through the grid's adapter and returns its text, which holds the
        // hour's state.
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    /** Waits until the order list holds the order, and returns its row. */
    private static View row(final ListView lv, final String orderId) {
        // One-element arrays let the callback pass the position and adapter out, since captured
        // locals must be final.
        final int[] position = {-1};
        final Adapter[] adapter = {null};
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pull-to-refresh list wraps its data in a header adapter, so positions are
                // taken from the wrapped adapter.
                adapter[0] = lv.getAdapter() instanceof HeaderViewListAdapter
                        ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
                for (int i = 0; i < adapter[0].getCount(); i++) {
                    if (((AppointmentInfo) adapter[0].getItem(i)).getId().equals(orderId)) {
                        position[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        // Builds a fresh row for the found position; its buttons carry the same listeners the
        // adapter sets on shown rows.
        return adapter[0].getView(position[0], null, lv);
    }

    private static void clickButton(View row, int id, String label) {
        // Checks the button's label first, since one button changes its action with the order
        // state.
        assertEquals(label, text(row, id));
        row.findViewById(id).performClick();
    }

    /** The consultant opens an order's choices and answers it; waits until the row shows the answer. */
    private static void answer(final ListView lv, final String orderId, int choice) {
        // The choices dialog is opened from the order's row and must be the appointment dialog.
        row(lv, orderId).findViewById(R.id.iv_item_user_appointment_more).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AppointmentDialog);
        d.findViewById(choice).performClick();
        waitForToast("操作成功！");
        // Clears the toast so the next answer's wait cannot match this one.
        ShadowToast.reset();
    }
}
