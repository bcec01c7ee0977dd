/*
 * Stand-in backend: the auctions of consulting time.
 * Table "auctions": id, consultId, beginTime, endTime (the consulting hours sold), auctionBeginTime,
 * auctionEndTime ("yyyy-MM-dd HH:mm:ss"), startPrice, description, auctionImages [{imageUrl}],
 * orderId ("" until the auction is over and its winner's order is made). Table "auctionBids": one
 * row per bidder and auction {id, auctionId, userId, bidPrice, helpReason, otherProblems,
 * createdDate, modifiedDate}; raising updates it. When an auction is over, the highest bidder gets
 * an unpaid order (status 1) in "orders" for the hours, at his bid; he pays it until the hours begin.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class AuctionApi {

    static void register(Api api) {
        final Store store = api.store;
        // The auctions, newest first, by the consultant's parent category and a keyword;
        // sort "1" (即将开拍): those not over yet, the soonest to start first.
        api.route("api/Auction/QueryAuctionlistTwo", new Api.Handler() {
            public Object handle(Req req) {
                settle(store);
                List<Store.Row> found = new ArrayList<Store.Row>();
                boolean coming = req.str("sort").equals("1");
                for (Store.Row a : store.table("auctions")) {
                    Store.Row c = store.user(a.str("consultId"));
                    if (ConsultantApi.inParent(store, req.str("parentCategoryId"), c)
                            && (c.str("nickName").contains(req.str("keyword").trim())
                            || a.str("description").contains(req.str("keyword").trim()))
                            && (!coming || !over(a))) {
                        found.add(0, a);
                    }
                }
                if (coming) {
                    Collections.sort(found, new Comparator<Store.Row>() {
                        public int compare(Store.Row x, Store.Row y) {
                            return x.str("auctionBeginTime").compareTo(y.str("auctionBeginTime"));
                        }
                    });
                }
                List<Store.Row> items = new ArrayList<Store.Row>();
                for (Store.Row a : Store.page(found, req)) {
                    items.add(item(store, a));
                }
                return Api.ok(items);
            }
        });
        // One auction; an empty result when there is none.
        api.route("api/Auction/GetAuctioninfolist", new Api.Handler() {
            public Object handle(Req req) {
                settle(store);
                Store.Row a = store.get("auctions", req.str("id"));
                if (a == null) {
                    return Api.ok(new Store.Row());
                }
                Store.Row result = item(store, a);
                result.put("description", a.str("description"));
                result.put("auctionImages", a.get("auctionImages") == null ? new ArrayList<Object>() : a.get("auctionImages"));
                return Api.ok(result);
            }
        });
        // The bids, highest first.
        api.route("api/Auction/GetAuctionBidLogList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> items = new ArrayList<Store.Row>();
                for (Store.Row b : bids(store, req.str("auctionId"))) {
                    Store.Row u = store.user(b.str("userId"));
                    items.add(Store.row("face", u.str("face"), "nickName", u.str("nickName"),
                            "bidPrice", b.str("bidPrice"), "createdDate", b.str("createdDate"),
                            "modifiedDate", b.str("modifiedDate")));
                }
                return Api.ok(items);
            }
        });
        // Whether the user bids for the first time (isAddPrice "false") or raises his bid.
        api.route("api/Auction/TestTestAddPriceOrOnePrice", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row a = store.get("auctions", req.str("auctionId"));
                if (a == null || over(a)) {
                    return Api.fail(a == null ? "拍卖不存在" : "拍卖已结束");
                }
                Store.Row own = bid(store, a.str("id"), req.str("uid"));
                return Api.ok(Store.row("isAddPrice", String.valueOf(own != null), "beginTime", a.str("beginTime"),
                        "endTime", a.str("endTime"), "maxBidPrice", price(store, a),
                        "oldBidPrice", own == null ? "" : own.str("bidPrice")));
            }
        });
        // A first bid, or a raise of the user's bid; it must be above the highest bid (at least
        // the start price while there is none).
        api.route("api/Auction/AddOrUpdateAuctionBidLog", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row a = store.get("auctions", req.str("auctionId"));
                Store.Row u = store.get("users", req.str("userId"));
                if (a == null || u == null) {
                    return Api.fail("拍卖不存在");
                }
                if (u.str("id").equals(a.str("consultId"))) {
                    return Api.fail("自己不能竞拍");
                }
                if (Store.now().compareTo(a.str("auctionBeginTime")) < 0 || over(a)) {
                    return Api.fail(over(a) ? "拍卖已结束" : "拍卖尚未开始");
                }
                double offer = BookingApi.number(req.str("bidPrice"));
                List<Store.Row> all = bids(store, a.str("id"));
                if (all.isEmpty() && offer < a.number("startPrice")) {
                    return Api.fail("出价不能低于起拍价" + a.str("startPrice") + "元");
                }
                if (!all.isEmpty() && offer <= all.get(0).number("bidPrice")) {
                    return Api.fail("出价须高于当前最高价" + all.get(0).str("bidPrice") + "元");
                }
                Store.Row own = bid(store, a.str("id"), u.str("id"));
                if (own == null) {
                    own = store.insert("auctionBids", Store.row("auctionId", a.str("id"), "userId", u.str("id"),
                            "helpReason", "", "otherProblems", "", "createdDate", Store.now()));
                }
                own.put("bidPrice", BookingApi.money(offer));
                own.put("modifiedDate", Store.now());
                for (String key : new String[]{"helpReason", "otherProblems"}) {
                    if (!req.str(key).isEmpty()) {
                        own.put(key, req.str(key));
                    }
                }
                return Api.ok(null, "竞拍成功");
            }
        });
        // The consultant's auctions, newest first; status: the winner's order's, "6" when none
        // bid, "0" while it runs.
        api.route("api/Auction/GetAuctionByConsultId", new Api.Handler() {
            public Object handle(Req req) {
                settle(store);
                List<Store.Row> items = new ArrayList<Store.Row>();
                for (Store.Row a : page(store.where("auctions", "consultId", req.str("consultId")), req)) {
                    Store.Row order = store.get("orders", a.str("orderId"));
                    Store.Row row = item(store, a);
                    row.put("status", order != null ? order.str("status") : over(a) ? "6" : "0");
                    items.add(row);
                }
                return Api.ok(items);
            }
        });
        // The auctions the user bid in, newest bid first, with his own bid.
        api.route("api/Auction/GetAuctionLog", new Api.Handler() {
            public Object handle(Req req) {
                settle(store);
                List<Store.Row> items = new ArrayList<Store.Row>();
                for (Store.Row b : page(store.where("auctionBids", "userId", req.str("uid")), req)) {
                    Store.Row a = store.get("auctions", b.str("auctionId"));
                    Store.Row c = store.user(a.str("consultId"));
                    Store.Row order = store.get("orders", a.str("orderId"));
                    boolean king = bids(store, a.str("id")).get(0) == b;
                    items.add(Store.row("auctionId", a.str("id"), "nickName", c.str("nickName"),
                            "gradeName", c.str("gradeName"), "bidPrice", b.str("bidPrice"), "sex", c.str("sex"),
                            "face", c.str("face"), "status", king && order != null ? order.str("status") : "0",
                            "auctionBeginTime", a.str("auctionBeginTime"), "auctionEndTime", a.str("auctionEndTime"),
                            "beginTime", a.str("beginTime"), "endTime", a.str("endTime"), "userId", b.str("userId"),
                            "isBidKing", king, "payStartTime", a.str("auctionEndTime"), "payEndTime", a.str("beginTime"),
                            "orderId", king ? a.str("orderId") : "", "isAuctionEndTimeMax", over(a) ? 0 : 1,
                            "consultId", a.str("consultId")));
                }
                return Api.ok(items);
            }
        });
        // A consultant offers hours of his time (发布拍卖).
        api.route("api/Auction/AddAuction", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row c = store.get("users", req.str("consultId"));
                if (c == null || !c.str("userType").equals("1")) {
                    return Api.fail("只有咨询师可以发布拍卖");
                }
                String auctionBegin = at(req.str("auctionBeginTime"));
                String auctionEnd = at(req.str("auctionEndTime"));
                String begin = at(req.str("beginTime"));
                String end = at(req.str("endTime"));
                if (auctionBegin == null || auctionEnd == null || begin == null || end == null) {
                    return Api.fail("时间格式应为 yyyy-MM-dd HH:mm");
                }
                if (auctionBegin.compareTo(auctionEnd) >= 0 || auctionEnd.compareTo(begin) > 0
                        || begin.compareTo(end) >= 0 || auctionEnd.compareTo(Store.now()) <= 0) {
                    return Api.fail("拍卖须在咨询时间之前结束，且结束时间未过");
                }
                if (BookingApi.number(req.str("bidPrice")) <= 0) {
                    return Api.fail("起拍价须大于0");
                }
                Store.Row a = store.insert("auctions", Store.row("consultId", c.str("id"), "beginTime", begin,
                        "endTime", end, "auctionBeginTime", auctionBegin, "auctionEndTime", auctionEnd,
                        "startPrice", BookingApi.money(BookingApi.number(req.str("bidPrice"))),
                        "description", req.str("description"), "auctionImages", new ArrayList<Object>(), "orderId", ""));
                return Api.ok(Store.row("id", a.str("id")), "发布成功");
            }
        });
    }

    /** An auction as the lists show it, with its consultant. */
    private static Store.Row item(Store store, Store.Row a) {
        Store.Row c = store.user(a.str("consultId"));
        return Store.row("orderId", a.str("orderId"), "id", a.str("id"), "userId", a.str("consultId"),
                "face", c.str("face"), "nickName", c.str("nickName"), "sex", c.str("sex"),
                "gradeName", c.str("gradeName"), "areaName", c.str("cityName"),
                "auctionBeginTime", a.str("auctionBeginTime"), "auctionEndTime", a.str("auctionEndTime"),
                "beginTime", a.str("beginTime"), "endTime", a.str("endTime"), "bidPrice", price(store, a),
                "commentNum", ConsultantApi.score(store, c.str("id")), "auctionNumber", String.valueOf(bids(store, a.str("id")).size()));
    }

    /** Each auction that is over and has bids gets its winner's unpaid order, once. */
    private static void settle(Store store) {
        for (Store.Row a : store.table("auctions")) {
            List<Store.Row> all = bids(store, a.str("id"));
            if (a.str("orderId").isEmpty() && over(a) && !all.isEmpty()) {
                Store.Row b = all.get(0);
                double amount = b.number("bidPrice");
                Store.Row order = store.insert("orders", Store.row("orderNo", "", "userId", b.str("userId"),
                        "consultId", a.str("consultId"), "orderType", "0", "orderName", "拍卖咨询", "status", "1",
                        "price", BookingApi.money(amount / BookingApi.hours(a.str("beginTime"), a.str("endTime"))),
                        "amount", BookingApi.money(amount), "beginTime", a.str("beginTime"), "endTime", a.str("endTime"),
                        "isEap", false, "eapName", "", "address", "", "helpReason", b.str("helpReason"),
                        "otherProblems", b.str("otherProblems"), "isChange", false, "isAuction", "true",
                        "orderSource", "1", "orderDate", Store.now(), "confirmDate", Store.now(), "payDate", "",
                        "cancelDate", "", "changeDate", "", "completeDate", "", "commentScore", "",
                        "commentContent", "", "commentDate", ""));
                order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.str("id"));
                a.put("orderId", order.str("id"));
            }
        }
    }

    private static boolean over(Store.Row a) {
        return a.str("auctionEndTime").compareTo(Store.now()) <= 0;
    }

    /** The bids of an auction, highest first (the earlier of equal bids first). */
    private static List<Store.Row> bids(Store store, String auctionId) {
        List<Store.Row> all = store.where("auctionBids", "auctionId", auctionId);
        Collections.sort(all, new Comparator<Store.Row>() {
            public int compare(Store.Row x, Store.Row y) {
                return Double.compare(y.number("bidPrice"), x.number("bidPrice"));
            }
        });
        return all;
    }

    private static Store.Row bid(Store store, String auctionId, String userId) {
        for (Store.Row b : store.where("auctionBids", "auctionId", auctionId)) {
            if (b.str("userId").equals(userId)) {
                return b;
            }
        }
        return null;
    }

    /** The current price: the highest bid, or the start price. */
    private static String price(Store store, Store.Row a) {
        List<Store.Row> all = bids(store, a.str("id"));
        return all.isEmpty() ? a.str("startPrice") : all.get(0).str("bidPrice");
    }

    /** A time as "yyyy-MM-dd HH:mm:ss" from itself or "yyyy-MM-dd HH:mm"; null if neither. */
    private static String at(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setLenient(false);
        try {
            return f.format(f.parse(text.trim()));
        } catch (ParseException e) {
            return BookingApi.time(text);
        }
    }



    private static List<Store.Row> page(List<Store.Row> rows, Req req) {
        return Store.page(Store.newestFirst(rows), req);
    }

}
