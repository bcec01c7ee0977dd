/* Stand-in backend: the My tab's endpoints: profile, settings, security, system messages, other users. */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ProfileApi {

    /** UpdateUserInfo's fields stored as they come (form name = user field). */
    private static final List<String> TEXTS = Arrays.asList("face", "nickName", "email", "signature", "trueName",
            "age", "summary");
    /** UpdateUserInfo's picker positions, stored as numbers. */
    private static final List<String> NUMBERS = Arrays.asList("sex", "marriage", "constellation", "blood",
            "education", "profession", "annualIncome");

    static void register(Api api) {
        final Store store = api.store;
        api.route("api/Users/UpdateUserInfo", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null) {
                    return Api.fail("用户不存在");
                }
                for (String key : TEXTS) {
                    if (req.param(key) != null) {
                        user.put(key, req.param(key));
                    }
                }
                for (String key : NUMBERS) {
                    if (req.integer(key, -1) >= 0) {
                        user.put(key, req.integer(key, 0));
                    }
                }
                if (!req.str("birthDate").isEmpty()) {
                    user.put("birthdate", req.str("birthDate") + " 00:00:00");
                }
                Store.Row city = store.get("cities", req.str("cityId"));
                if (city != null) {
                    user.put("cityid", city.str("id"));
                    user.put("cityName", city.str("name"));
                }
                return Api.ok(null, "修改成功");
            }
        });
        api.route("api/Users/UpdateUserStatus", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null) {
                    return Api.fail("用户不存在");
                }
                user.put("status", req.str("status"));
                return Api.ok(null);
            }
        });
        api.route("api/Users/BindPhone", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                String phone = req.str("phone");
                if (user == null) {
                    return Api.fail("用户不存在");
                }
                if (!AccountApi.checkCode(store, phone, req.str("code"))) {
                    return Api.fail("验证码错误");
                }
                Store.Row other = AccountApi.byPhone(store, phone);
                if (other != null && other != user) {
                    return Api.fail("该手机号已注册");
                }
                user.put("phone", phone);
                user.put("userName", phone);
                user.put("password", req.str("password"));
                return Api.ok(null);
            }
        });
        // The config pages; each value is the page's HTML in Base64, as the app decodes it.
        api.route("api/System/GetConfig", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row page = store.first("configs", "key", req.str("key"));
                return page == null ? Api.fail("页面不存在") : Api.ok(page);
            }
        });
        api.route("api/System/AddFeedback", new Api.Handler() {
            public Object handle(Req req) {
                store.insert("feedbacks", Store.row("userId", req.str("uid"), "content", req.str("content"),
                        "createdDate", Store.now()));
                return Api.ok(null, "感谢您的反馈");
            }
        });
        // The pay password is set with a code sent to the user's bound phone.
        api.route("api/Users/SetPayPassWord", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null || !AccountApi.checkCode(store, user.str("phone"), req.str("code"))) {
                    return Api.fail("验证码错误");
                }
                user.put("payPassword", req.str("payPassword"));
                return Api.ok(null);
            }
        });
        api.route("api/Users/TestUserPayPassoword", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                return Api.ok(Store.row("is", user != null && !user.str("payPassword").isEmpty()));
            }
        });
        api.route("api/Users/TestSystemMessageIsRead", new Api.Handler() {
            public Object handle(Req req) {
                boolean unread = false;
                for (Store.Row message : messages(store, req.str("uid"))) {
                    unread |= "false".equals(message.str("isRead"));
                }
                return Api.ok(Store.row("isNoRead", unread));
            }
        });
        // The user's messages, newest first, a page at a time.
        api.route("api/Users/GetSystemMessage", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> mine = messages(store, req.str("uid"));
                Collections.reverse(mine);
                return Api.ok(Store.page(mine, req));
            }
        });
        // One message; reading it marks it read.
        api.route("api/Users/GetSystemMessage/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row message = store.get("systemMessages", req.str("id"));
                if (message == null || "true".equals(message.str("isDelete"))) {
                    return Api.fail("消息不存在");
                }
                message.put("isRead", true);
                message.put("modifiedDate", Store.now());
                return Api.ok(message);
            }
        });
        api.route("api/Users/DeleteSystemStatus", new Api.Handler() {
            public Object handle(Req req) {
                for (String id : req.str("ids").split(",")) {
                    Store.Row message = store.get("systemMessages", id.trim());
                    if (message != null) {
                        message.put("isDelete", true);
                        message.put("modifiedDate", Store.now());
                    }
                }
                return Api.ok(null);
            }
        });
        // Follows: uid is the followed user, nowuid the follower.
        api.route("api/Users/TestIsAttention", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(Store.row("isattention", follow(store, req.str("nowuid"), req.str("uid")) != null));
            }
        });
        api.route("api/Users/AddAttention", new Api.Handler() {
            public Object handle(Req req) {
                String from = req.str("fromUserId");
                String to = req.str("toUserId");
                if (store.get("users", from) == null || store.get("users", to) == null) {
                    return Api.fail("用户不存在");
                }
                if (follow(store, from, to) == null) {
                    store.insert("attentions", Store.row("fromUserId", from, "toUserId", to, "createdDate", Store.now()));
                }
                return Api.ok(null);
            }
        });
        api.route("api/Users/DeleteAttention", new Api.Handler() {
            public Object handle(Req req) {
                store.table("attentions").remove(follow(store, req.str("nowuid"), req.str("uid")));
                return Api.ok(null);
            }
        });
        // A friend request reaches the other user as a system message.
        api.route("api/Users/RequestFriendsMessage", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row from = store.get("users", req.str("fromUserId"));
                Store.Row to = store.get("users", req.str("toUserId"));
                if (from == null || to == null) {
                    return Api.fail("用户不存在");
                }
                message(store, to.str("id"), "好友请求", from.str("nickName") + " 请求添加您为好友", from.str("id"));
                return Api.ok(null);
            }
        });
    }

    /** Sends a system message to the user; returns it. */
    static Store.Row message(Store store, String userId, String title, String content, String createdBy) {
        String now = Store.now();
        return store.insert("systemMessages", Store.row("userId", userId, "title", title, "content", content,
                "isRead", false, "isDelete", false, "createdBy", createdBy, "createdDate", now,
                "modifiedBy", createdBy, "modifiedDate", now));
    }

    /** The user's undeleted messages, oldest first. */
    private static List<Store.Row> messages(Store store, String userId) {
        List<Store.Row> mine = new ArrayList<Store.Row>(store.where("systemMessages", "userId", userId));
        for (Iterator<Store.Row> i = mine.iterator(); i.hasNext(); ) {
            if ("true".equals(i.next().str("isDelete"))) {
                i.remove();
            }
        }
        return mine;
    }

    private static Store.Row follow(Store store, String from, String to) {
        for (Store.Row row : store.where("attentions", "fromUserId", from)) {
            if (row.str("toUserId").equals(to)) {
                return row;
            }
        }
        return null;
    }

}
