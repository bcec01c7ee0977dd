/*
 * Stand-in backend: the account endpoints: SMS codes, registration, a forgotten password,
 * third-party users, users and their profiles, friends, chat groups and location, the cities.
 * No SMS is sent: an issued code is kept, and "sms/{mobile}" shows the last one (the phone's inbox).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class AccountApi {

    private static final Random RANDOM = new Random();

    static void register(Api api) {
        final Store store = api.store;
        api.route("api/Users/GetCode", new Api.Handler() {
            public Object handle(Req req) {
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                store.table("smsCodes").add(Store.row("mobile", req.str("mobile"), "code", code));
                return Api.ok(Store.row("success", true, "msg", "验证码已发送"));
            }
        });
        api.route("sms/{mobile}", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(lastCode(store, req.str("mobile")));
            }
        });
        api.route("api/Users/TestPhone", new Api.Handler() {
            public Object handle(Req req) {
                return byPhone(store, req.str("phone")) == null ? Api.ok(null) : Api.fail("该手机号已注册");
            }
        });
        api.route("api/Users/Register", new Api.Handler() {
            public Object handle(Req req) {
                String mobile = req.str("mobile");
                if (!checkCode(store, mobile, req.str("code"))) {
                    return Api.fail("验证码错误");
                }
                if (byPhone(store, mobile) != null) {
                    return Api.fail("该手机号已注册");
                }
                Store.Row user = store.insert("users", newUser(mobile, req.str("password")));
                user.put("phone", mobile);
                return Api.ok(Store.row("id", user.str("id"), "userName", mobile));
            }
        });
        api.route("api/Users/GetUserInfo/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("id"));
                return user == null ? Api.fail("用户不存在") : Api.ok(profile(store, user));
            }
        });
        api.route("api/Users/UpdateUserLocation", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null) {
                    return Api.fail("用户不存在");
                }
                user.put("longitude", req.str("longitude"));
                user.put("latitude", req.str("latitude"));
                return Api.ok(null);
            }
        });
        api.route("api/Users/GetUsersFriends", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> result = new ArrayList<Store.Row>();
                for (Store.Row f : store.where("friends", "uid", req.str("uid"))) {
                    Store.Row friend = store.get("users", f.str("friendId"));
                    if (friend != null) {
                        result.add(Store.row("friendId", friend.str("id"), "friendName", friend.str("nickName"),
                                "friendFace", friend.str("face")));
                    }
                }
                return Api.ok(result);
            }
        });
        // The user's chat groups, as the app last reported them (comma lists of ids and titles).
        api.route("api/Users/SyncGroup", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null) {
                    return Api.fail("用户不存在");
                }
                user.put("groupIds", req.str("topicId"));
                user.put("groupTitles", req.str("topicTitle"));
                return Api.ok(null);
            }
        });
        // Third-party sign-in: the form holds one of qqId, sinaId, weixinId.
        api.route("api/Users/GetUserByOpenId", new Api.Handler() {
            public Object handle(Req req) {
                String key = openIdKey(req);
                Store.Row user = key == null ? null : store.first("users", key, req.str(key));
                return Api.ok(user == null ? null : profile(store, user));
            }
        });
        // A third-party user signs in with his openId as user name and an empty password.
        api.route("api/Users/AddUser", new Api.Handler() {
            public Object handle(Req req) {
                String key = openIdKey(req);
                if (key == null || store.first("users", key, req.str(key)) != null) {
                    return Api.fail(key == null ? "缺少第三方账号" : "该账号已存在");
                }
                Store.Row user = store.insert("users", newUser(req.str(key), ""));
                user.put(key, req.str(key));
                user.put("nickName", req.str("nikeName"));
                user.put("face", req.str("face"));
                return Api.ok(profile(store, user));
            }
        });
        api.route("api/Users/ForgetPassword", new Api.Handler() {
            public Object handle(Req req) {
                String mobile = req.str("mobile");
                if (!checkCode(store, mobile, req.str("code"))) {
                    return Api.fail("验证码错误");
                }
                Store.Row user = byPhone(store, mobile);
                if (user == null) {
                    return Api.fail("该手机号未注册");
                }
                user.put("password", req.str("password"));
                return Api.ok(null, "密码修改成功");
            }
        });
        // The profile a new member fills in after registering.
        api.route("api/Users/CompleteUserInfo", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null) {
                    return Api.fail("用户不存在");
                }
                for (String key : new String[]{"face", "nickName", "age", "summary"}) {
                    user.put(key, req.str(key));
                }
                user.put("sex", req.integer("sex", 0));
                user.put("birthdate", req.str("birthDate").isEmpty() ? null : req.str("birthDate") + " 00:00:00");
                Store.Row city = store.get("cities", req.str("cityId"));
                user.put("cityid", city == null ? "" : city.str("id"));
                user.put("cityName", city == null ? "" : city.str("name"));
                return Api.ok(null, "提交成功");
            }
        });
        // Provinces (parentId 0, ids 1..N in order) come first, then their cities.
        api.route("api/System/GetCityList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> result = new ArrayList<Store.Row>();
                for (Store.Row c : store.table("cities")) {
                    result.add(Store.row("id", c.integer("id"), "name", c.str("name"),
                            "parentId", c.integer("parentId"), "sequence", c.integer("sequence")));
                }
                return Api.ok(result);
            }
        });
    }

    private static String openIdKey(Req req) {
        for (String key : new String[]{"qqId", "sinaId", "weixinId"}) {
            if (!req.str(key).isEmpty()) {
                return key;
            }
        }
        return null;
    }

    /** A new ordinary user (userType "0") with every profile field the app reads. */
    static Store.Row newUser(String userName, String password) {
        return Store.row("userName", userName, "password", password, "nickName", userName, "face", "",
                "email", "", "signature", "", "trueName", "", "sex", 0, "constellation", 0, "birthdate", null,
                "age", "", "cityid", "", "cityName", "", "marriage", 0, "blood", 0, "education", 0,
                "profession", 0, "annualIncome", 0, "summary", "", "companyId", null, "userType", "0",
                "phone", "", "gradeName", "", "point", 0, "status", "0", "isExpert", false, "tag", "",
                "account", 0);
    }

    /** The user as GetUserInfo shows him: his fields without secrets, with his counts computed. */
    static Store.Row profile(Store store, Store.Row user) {
        Store.Row result = new Store.Row();
        result.putAll(user);
        result.remove("password");
        result.remove("payPassword");
        result.put("attentionNumber", store.where("attentions", "fromUserId", user.str("id")).size());
        result.put("fansNumber", store.where("attentions", "toUserId", user.str("id")).size());
        result.put("userTraceNumber", ServiceApi.traces(store, user).size());
        // Read by every avatar tap (AskQuestionsAdapter.java:209), also for ordinary users.
        if (!result.containsKey("isFree")) {
            result.put("isFree", false);
        }
        return result;
    }

    static Store.Row byPhone(Store store, String phone) {
        return phone.isEmpty() ? null : store.first("users", "phone", phone);
    }

    static String lastCode(Store store, String mobile) {
        List<Store.Row> codes = store.where("smsCodes", "mobile", mobile);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1).str("code");
    }

    /** True when the code is the last one issued to this number. */
    static boolean checkCode(Store store, String mobile, String code) {
        return !code.isEmpty() && code.equals(lastCode(store, mobile));
    }
}
