/* Stand-in backend: the chat endpoints: IM tokens, friendship and appointment checks, chat logs. */
package server;

import java.util.ArrayList;
import java.util.List;

class ChatApi {

    static void register(Api api) {
        final Store store = api.store;
        api.route("api/Users/GetToken", new Api.Handler() {
            public Object handle(Req req) {
                // The IM stand-in recovers the user id from a token of the form "uid:<id>".
                return Api.ok(Store.row("token", "uid:" + req.str("uid")));
            }
        });
        api.route("api/Users/TestIsFriends", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(Store.row("isFriend", areFriends(store, req.str("uid"), req.str("nowuid"))));
            }
        });
        api.route("api/Users/TestPrivateletter", new Api.Handler() {
            public Object handle(Req req) {
                // The app sends the chat partner as consultId whichever side is the counsellor.
                Store.Row order = currentOrder(store, req.str("uid"), req.str("consultId"));
                if (order == null) {
                    return Api.ok(Store.row("isTrue", false, "orderId", "0", "orderType", "0",
                            "beginTime", "", "endTime", ""));
                }
                return Api.ok(Store.row("isTrue", true, "orderId", order.str("id"),
                        "orderType", order.str("orderType"), "beginTime", order.str("beginTime"),
                        "endTime", order.str("endTime")));
            }
        });
        // Each chat of an order is logged on the order, under "chatLogs" (GetOrder shows them).
        api.route("api/Orders/AddOrderChatLog", new Api.Handler() {
            @SuppressWarnings("unchecked")
            public Object handle(Req req) {
                Store.Row order = store.get("orders", req.str("orderId"));
                if (order == null) {
                    return Api.fail("订单不存在");
                }
                if (!(order.get("chatLogs") instanceof List)) {
                    order.put("chatLogs", new ArrayList<Object>());
                }
                ((List<Object>) order.get("chatLogs")).add(Store.row("beginTime", req.str("beginTime"),
                        "endTime", req.str("endTime")));
                return Api.ok(null);
            }
        });
    }

    static boolean areFriends(Store store, String uid, String other) {
        for (Store.Row row : store.where("friends", "uid", uid)) {
            if (row.str("friendId").equals(other)) {
                return true;
            }
        }
        return false;
    }

    /** The paid order between the two users (either may be the counsellor) whose time is now, or null. */
    static Store.Row currentOrder(Store store, String uid, String other) {
        String now = Store.now();
        for (Store.Row order : store.table("orders")) {
            boolean between = order.str("userId").equals(uid) && order.str("consultId").equals(other)
                    || order.str("userId").equals(other) && order.str("consultId").equals(uid);
            if (between && order.str("status").equals("2")
                    && order.str("beginTime").compareTo(now) <= 0 && now.compareTo(order.str("endTime")) < 0) {
                return order;
            }
        }
        return null;
    }
}
