/*
 * Stand-in backend: the wallet: balance, recharge, points, records, withdrawals, bank binding.
 * A user's balance is the "account" and his points the "point" of his users row. Tables
 * "couponOrders" {orderNo, userId, orderType ("0" cash, "1" points), amount, pointNumber, remark,
 * status ("0" unpaid, "1" paid), createdDate}, "fundLogs" {userId, fundsExplanation, money (signed),
 * orderNo, createdDate}, "pointLogs" {userId, description, point (signed), createdDate},
 * "cashApplies" {userId, type ("0" bank card, "1" Alipay), amount, status ("0" waiting),
 * createdDate}, "bindings" {userId, bankName (index into the app's bank list), bankAddress,
 * bankCardNumber, bankCardUserName, alipay}. Points cost one yuan for every POINTS_PER_YUAN; a cash
 * recharge is paid only through the payment stand-ins, which answer unpaid.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class WalletApi {

    static final int POINTS_PER_YUAN = 10;

    private static final String[] BINDING = {"bankName", "bankAddress", "bankCardNumber", "bankCardUserName",
            "alipay"};

    static void register(Api api) {
        final Store store = api.store;
        // A recharge order, unpaid: cash (orderType "0", amount in yuan) or points ("1", pointNumber).
        api.route("api/Orders/AddCouponOrder", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                String type = req.str("orderType");
                double amount = BookingApi.number(req.str("amount"));
                int points = req.integer("pointNumber", 0);
                if (user == null || !(type.equals("0") && amount > 0 || type.equals("1") && points > 0)) {
                    return Api.fail("充值金额有误");
                }
                if (type.equals("1")) {
                    amount = (double) points / POINTS_PER_YUAN;
                }
                Store.Row order = store.insert("couponOrders", Store.row("orderNo", "", "userId", user.str("id"),
                        "orderType", type, "amount", BookingApi.money(amount), "pointNumber", String.valueOf(points),
                        "remark", req.str("remark"), "status", "0", "createdDate", Store.now()));
                order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "C" + order.str("id"));
                return Api.ok(Store.row("couponOrderId", order.str("id")));
            }
        });
        api.route("api/Orders/GetCouponOrder/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row order = store.get("couponOrders", req.str("id"));
                return order == null ? Api.fail("订单不存在") : Api.ok(order);
            }
        });
        // Pays a points order from the balance, behind the pay password.
        api.route("api/Orders/UserPayPointAmount", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row order = store.get("couponOrders", req.str("oid"));
                if (order == null || !order.str("orderType").equals("1") || !order.str("status").equals("0")) {
                    return Api.fail("该订单当前不能支付");
                }
                Store.Row user = store.get("users", order.str("userId"));
                if (user.str("payPassword").isEmpty() || !user.str("payPassword").equals(req.str("payPassword"))) {
                    return Api.fail("支付密码错误");
                }
                double amount = order.number("amount");
                if (user.number("account") < amount) {
                    return Api.fail("余额不足");
                }
                user.put("account", BookingApi.money(user.number("account") - amount));
                user.put("point", user.integer("point") + order.integer("pointNumber"));
                order.put("status", "1");
                fundLog(store, user.str("id"), "购买积分", -amount, order.str("orderNo"));
                pointLog(store, user.str("id"), "购买积分", order.integer("pointNumber"));
                return Api.ok(null, "支付成功");
            }
        });
        api.route("api/Users/GetFundLog", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(newestFirst(store, "fundLogs", req));
            }
        });
        api.route("api/Users/GetPointLog", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(newestFirst(store, "pointLogs", req));
            }
        });
        // A withdrawal: the amount leaves the balance at once and waits to be paid out.
        api.route("api/Users/AddCashApply", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                double amount = BookingApi.number(req.str("amount"));
                if (user == null || amount <= 0) {
                    return Api.fail("提现金额有误");
                }
                if (user.number("account") < amount) {
                    return Api.fail("余额不足");
                }
                user.put("account", BookingApi.money(user.number("account") - amount));
                store.insert("cashApplies", Store.row("userId", user.str("id"), "type", req.str("type"),
                        "amount", BookingApi.money(amount), "status", "0", "createdDate", Store.now()));
                fundLog(store, user.str("id"), "提现", -amount, "");
                return Api.ok(null, "提现申请已提交");
            }
        });
        api.route("api/Users/GetBandCarOrApliy", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row binding = store.first("bindings", "userId", req.str("uid"));
                return Api.ok(binding != null ? binding : unbound(req.str("uid")));
            }
        });
        // Changes only the fields sent: the bank card's four, or the Alipay account.
        api.route("api/Users/BindBandCarOrApliy", new Api.Handler() {
            public Object handle(Req req) {
                if (store.get("users", req.str("uid")) == null) {
                    return Api.fail("用户不存在");
                }
                Store.Row binding = store.first("bindings", "userId", req.str("uid"));
                binding = binding != null ? binding : store.insert("bindings", unbound(req.str("uid")));
                for (String key : BINDING) {
                    if (req.param(key) != null) {
                        binding.put(key, req.param(key));
                    }
                }
                return Api.ok(null, "绑定成功");
            }
        });
    }

    /** Writes a line of the user's cash records; money is signed (spent is negative). */
    static void fundLog(Store store, String userId, String explanation, double money, String orderNo) {
        store.insert("fundLogs", Store.row("userId", userId, "fundsExplanation", explanation,
                "money", (money > 0 ? "+" : "") + BookingApi.money(money), "orderNo", orderNo,
                "createdDate", Store.now()));
    }

    /** Writes a line of the user's points records; points are signed (spent is negative). */
    static void pointLog(Store store, String userId, String description, int points) {
        store.insert("pointLogs", Store.row("userId", userId, "description", description,
                "point", (points > 0 ? "+" : "") + points, "createdDate", Store.now()));
    }

    private static List<Store.Row> newestFirst(Store store, String table, Req req) {
        return Store.page(Store.newestFirst(store.where(table, "userId", req.str("uid"))), req);
    }

    /** A binding with nothing bound: the first bank, empty fields. */
    private static Store.Row unbound(String userId) {
        return Store.row("userId", userId, "bankName", "0", "bankAddress", "", "bankCardNumber", "",
                "bankCardUserName", "", "alipay", "");
    }
}
