/*
 * Stand-in backend: bookings, orders, time tables and paying orders.
 * Table "orders": id, orderNo, userId, consultId, orderType ("0" 图文语音, "1" 网络电话, "2" 线下预约),
 * orderName, status (0 待确认, 1 未支付, 2 已支付, 3 已完成, 4 已评论, 5 已拒绝, 6 取消), price (per hour),
 * amount (price times hours), beginTime, endTime ("yyyy-MM-dd HH:mm:ss"), isEap, eapName, address,
 * helpReason, otherProblems, isChange (the consultant moved the time), isAuction and the dates of
 * each step; a paid order is completed when its time is over. Table "consultTimes": a consultant's open hours {id, userId, beginTime, endTime,
 * orderId} ("" while free). A user's balance is the "account" field of his users row.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

class BookingApi {

    private static final String[] TYPES = {"图文语音", "网络电话", "线下预约"};

    static void register(Api api) {
        final Store store = api.store;
        // Whether the consultant serves the EAP company the user belongs to (table "eapConsults").
        api.route("api/Orders/TestIsEapUserOrConsult", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                boolean eap = false;
                if (user != null && !user.str("companyId").isEmpty()) {
                    for (Store.Row r : store.where("eapConsults", "eapId", user.str("companyId"))) {
                        eap |= r.str("consultId").equals(req.str("consultId"));
                    }
                }
                return Api.ok(Store.row("isEapUserConsult", String.valueOf(eap)));
            }
        });
        api.route("api/Organization/GetOrganizationAddress", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row consult = store.get("users", req.str("consultid"));
                Store.Row org = consult == null ? null : store.get("organizations", consult.str("orgId"));
                if (org == null || org.str("address").isEmpty()) {
                    return Api.fail("该咨询师暂无线下咨询地址");
                }
                return Api.ok(Store.row("address", org.str("address")));
            }
        });
        api.route("api/Orders/AddOrder", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("userId"));
                Store.Row consult = store.get("users", req.str("consultId"));
                String begin = time(req.str("beginTime"));
                String end = time(req.str("endTime"));
                int type = req.integer("orderType", -1);
                if (user == null || consult == null || type < 0 || type > 2) {
                    return Api.fail("预约信息有误");
                }
                if (begin == null || end == null || begin.compareTo(end) >= 0) {
                    return Api.fail("预约时间有误");
                }
                if (busy(store, consult.str("id"), begin, end, null)) {
                    return Api.fail("该时间段已被预约");
                }
                double price = number(req.str("amount"));
                boolean eap = "true".equals(req.str("isEap"));
                Store.Row company = eap ? store.get("eaps", user.str("companyId")) : null;
                Store.Row order = store.insert("orders", Store.row("orderNo", "", "userId", user.str("id"),
                        "consultId", consult.str("id"), "orderType", String.valueOf(type),
                        "orderName", TYPES[type] + "咨询", "status", "0", "price", money(price),
                        "amount", money(price * hours(begin, end)), "beginTime", begin, "endTime", end,
                        "isEap", eap, "eapName", company == null ? "" : company.str("name"),
                        "address", req.str("address"), "helpReason", req.str("helpReason"),
                        "otherProblems", req.str("otherProblems"), "isChange", false, "isAuction", "false",
                        "orderSource", "0", "orderDate", Store.now(), "confirmDate", "", "payDate", "",
                        "cancelDate", "", "changeDate", "", "completeDate", "", "commentScore", "",
                        "commentContent", "", "commentDate", ""));
                order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.str("id"));
                book(store, order);
                return Api.ok(Store.row("id", order.str("id")), "预约成功");
            }
        });
        // The user's orders, newest first, each with its consultant.
        api.route("api/Orders/GetUserOrders", new Api.Handler() {
            public Object handle(Req req) {
                List<Object> items = new ArrayList<Object>();
                for (Store.Row o : page(store, "userId", req.str("uid"), req)) {
                    Store.Row c = store.user(o.str("consultId"));
                    items.add(Store.row("id", o.str("id"), "orderNo", o.str("orderNo"), "nickName", c.str("nickName"),
                            "gradeName", c.str("gradeName"), "price", o.str("price"), "beginTime", o.str("beginTime"),
                            "endTime", o.str("endTime"), "sex", c.str("sex"), "face", c.str("face"),
                            "status", o.str("status"), "isChange", "true".equals(o.str("isChange")),
                            "consultId", o.str("consultId")));
                }
                return Api.ok(items);
            }
        });
        // The consultant's incoming orders, newest first, each with its customer.
        api.route("api/Orders/GetConsultOrders", new Api.Handler() {
            public Object handle(Req req) {
                List<Object> items = new ArrayList<Object>();
                for (Store.Row o : page(store, "consultId", req.str("consultId"), req)) {
                    Store.Row u = store.user(o.str("userId"));
                    items.add(Store.row("id", o.str("id"), "orderNo", o.str("orderNo"), "nickName", u.str("nickName"),
                            "gradeName", u.str("gradeName"), "price", o.str("price"), "beginTime", o.str("beginTime"),
                            "endTime", o.str("endTime"), "sex", u.str("sex"), "status", o.str("status"),
                            "face", u.str("face"), "userId", o.str("userId"), "isEap", "true".equals(o.str("isEap")),
                            "eapName", o.str("eapName")));
                }
                return Api.ok(items);
            }
        });
        // The consultant agrees (1) or refuses (5) a new order; the user cancels (6) his order
        // before it is done; a paid order's amount goes back to him.
        api.route("api/Orders/UpdateOrder", new Api.Handler() {
            public Object handle(Req req) {
                settle(store);
                Store.Row o = store.get("orders", req.str("oid"));
                String status = req.str("status");
                if (o == null) {
                    return Api.fail("订单不存在");
                }
                boolean byConsult = req.str("uid").equals(o.str("consultId"));
                boolean byUser = req.str("uid").equals(o.str("userId"));
                if ((status.equals("1") || status.equals("5")) && byConsult && o.str("status").equals("0")) {
                    o.put("confirmDate", Store.now());
                } else if (status.equals("6") && byUser && o.integer("status") <= 2) {
                    if (o.str("status").equals("2")) {
                        transfer(store, o.str("consultId"), o.str("userId"), o.number("amount"));
                        WalletApi.fundLog(store, o.str("userId"), "退款：" + o.str("orderName"), o.number("amount"), o.str("orderNo"));
                    }
                    o.put("cancelDate", Store.now());
                } else {
                    return Api.fail("订单状态不允许此操作");
                }
                o.put("status", status);
                if (!status.equals("1")) {
                    release(store, o);
                }
                return Api.ok(null);
            }
        });
        // The consultant moves an order to other hours of the same length.
        api.route("api/Orders/UpdateChangeTime", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row o = store.get("orders", req.str("oid"));
                String begin = time(req.str("changeBeginTime"));
                String end = time(req.str("changeEndTime"));
                if (o == null || !req.str("uid").equals(o.str("consultId")) || o.integer("status") > 2) {
                    return Api.fail("订单不存在");
                }
                if (begin == null || end == null || hours(begin, end) != hours(o.str("beginTime"), o.str("endTime"))) {
                    return Api.fail("改后的时长须与原预约相同");
                }
                if (busy(store, o.str("consultId"), begin, end, o.str("id"))) {
                    return Api.fail("该时间段已被预约");
                }
                release(store, o);
                o.put("beginTime", begin);
                o.put("endTime", end);
                o.put("isChange", true);
                o.put("changeDate", Store.now());
                book(store, o);
                return Api.ok(null);
            }
        });
        api.route("api/Orders/GetOrder", new Api.Handler() {
            public Object handle(Req req) {
                settle(store);
                Store.Row o = store.get("orders", req.str("oid"));
                if (o == null) {
                    return Api.fail("订单不存在");
                }
                Store.Row u = store.user(o.str("userId"));
                Store.Row result = new Store.Row();
                result.putAll(o);
                result.put("userNickName", u.str("nickName"));
                result.put("userFace", u.str("face"));
                result.put("userSex", u.str("sex"));
                return Api.ok(result);
            }
        });
        api.route("api/Orders/TestCanPay", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row o = store.get("orders", req.str("oid"));
                return o != null && o.str("status").equals("1") ? Api.ok(null) : Api.fail("该订单当前不能支付");
            }
        });
        // Pays an unpaid order from the user's balance, behind his pay password; the money goes
        // to the consultant.
        api.route("api/Orders/UserPayOrderAmount", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row o = store.get("orders", req.str("oid"));
                if (o == null || !o.str("status").equals("1")) {
                    return Api.fail("该订单当前不能支付");
                }
                Store.Row u = store.user(o.str("userId"));
                if (u.str("payPassword").isEmpty() || !u.str("payPassword").equals(req.str("payPassword"))) {
                    return Api.fail("支付密码错误");
                }
                if (u.number("account") < o.number("amount")) {
                    return Api.fail("余额不足");
                }
                transfer(store, o.str("userId"), o.str("consultId"), o.number("amount"));
                WalletApi.fundLog(store, o.str("userId"), o.str("orderName"), -o.number("amount"), o.str("orderNo"));
                o.put("status", "2");
                o.put("payDate", Store.now());
                return Api.ok(null, "支付成功");
            }
        });
        // A consultant's hours on one day ("yyyy-MM-dd"), booked ones with their orderId.
        api.route("api/Orders/GetConsultTimeList", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(slots(store, req.str("uid"), req.str("date")));
            }
        });
        // Sets a consultant's open hours of one day: times is a JSON array of {beginTime, endTime};
        // booked hours stay.
        api.route("api/Orders/SaveConsultTime", new Api.Handler() {
            public Object handle(Req req) {
                String uid = req.str("uid");
                if (store.get("users", uid) == null || !req.str("date").matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return Api.fail("保存失败");
                }
                JsonArray times;
                try {
                    times = JsonParser.parseString(req.str("times")).getAsJsonArray();
                } catch (RuntimeException e) {
                    return Api.fail("保存失败");
                }
                List<Store.Row> kept = slots(store, uid, req.str("date"));
                for (Store.Row s : new ArrayList<Store.Row>(kept)) {
                    if (s.str("orderId").isEmpty()) {
                        store.table("consultTimes").remove(s);
                        kept.remove(s);
                    }
                }
                for (JsonElement t : times) {
                    String begin = time(t.getAsJsonObject().get("beginTime").getAsString());
                    String end = time(t.getAsJsonObject().get("endTime").getAsString());
                    if (begin != null && end != null && begin.startsWith(req.str("date")) && !taken(kept, begin)) {
                        store.insert("consultTimes", Store.row("userId", uid, "beginTime", begin, "endTime", end,
                                "orderId", ""));
                    }
                }
                return Api.ok(null, "保存成功");
            }
        });
    }

    /** A time as "yyyy-MM-dd HH:mm:ss" from "yyyy-MM-dd HH:mm[:ss]" or "yyyy.MM.dd  HH:mm"; null if neither. */
    static String time(String text) {
        String t = text.trim().replace('.', '-').replaceAll("\\s+", " ");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        f.setLenient(false);
        try {
            return f.format(f.parse(t.length() > 16 ? t.substring(0, 16) : t)) + ":00";
        } catch (ParseException e) {
            return null;
        }
    }

    static double hours(String begin, String end) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return (f.parse(end).getTime() - f.parse(begin).getTime()) / 3600000.0;
        } catch (ParseException e) {
            return 0;
        }
    }


    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Moves money from one user's balance to another's. */
    static void transfer(Store store, String fromId, String toId, double amount) {
        Store.Row from = store.get("users", fromId);
        Store.Row to = store.get("users", toId);
        from.put("account", money(from.number("account") - amount));
        if (to != null) {
            to.put("account", money(to.number("account") + amount));
        }
    }


    private static List<Store.Row> page(Store store, String key, String value, Req req) {
        settle(store);
        return Store.page(Store.newestFirst(store.where("orders", key, value)), req);
    }

    /** A paid order whose time is over is completed. */
    private static void settle(Store store) {
        for (Store.Row o : store.where("orders", "status", "2")) {
            if (o.str("endTime").compareTo(Store.now()) <= 0) {
                o.put("status", "3");
                o.put("completeDate", o.str("endTime"));
            }
        }
    }

    /** True when another waiting, unpaid or paid order of the consultant overlaps begin..end. */
    private static boolean busy(Store store, String consultId, String begin, String end, String exceptId) {
        for (Store.Row o : store.where("orders", "consultId", consultId)) {
            if (o.integer("status") <= 2 && !o.str("id").equals(exceptId)
                    && o.str("beginTime").compareTo(end) < 0 && begin.compareTo(o.str("endTime")) < 0) {
                return true;
            }
        }
        return false;
    }

    /** Marks the consultant's hours within the order's time as taken by it. */
    private static void book(Store store, Store.Row order) {
        for (Store.Row s : store.where("consultTimes", "userId", order.str("consultId"))) {
            if (s.str("beginTime").compareTo(order.str("beginTime")) >= 0
                    && s.str("endTime").compareTo(order.str("endTime")) <= 0) {
                s.put("orderId", order.str("id"));
            }
        }
    }

    /** Frees the hours the order held. */
    private static void release(Store store, Store.Row order) {
        for (Store.Row s : store.where("consultTimes", "orderId", order.str("id"))) {
            s.put("orderId", "");
        }
    }

    private static List<Store.Row> slots(Store store, String uid, String date) {
        List<Store.Row> found = new ArrayList<Store.Row>();
        for (Store.Row s : store.where("consultTimes", "userId", uid)) {
            if (!date.isEmpty() && s.str("beginTime").startsWith(date)) {
                found.add(s);
            }
        }
        Collections.sort(found, new java.util.Comparator<Store.Row>() {
            public int compare(Store.Row a, Store.Row b) {
                return a.str("beginTime").compareTo(b.str("beginTime"));
            }
        });
        return found;
    }

    private static boolean taken(List<Store.Row> slots, String begin) {
        for (Store.Row s : slots) {
            if (s.str("beginTime").equals(begin)) {
                return true;
            }
        }
        return false;
    }
}
