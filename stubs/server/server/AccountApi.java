/*
 * Stand-in backend: the account endpoints: SMS codes, registration, users and their profiles.
 * No SMS is sent: an issued code is kept, and "sms/{mobile}" shows the last one (the phone's inbox).
 */
package server;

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
        result.put("userTraceNumber", store.where("traces", "userId", user.str("id")).size());
        return result;
    }

    static Store.Row byPhone(Store store, String phone) {
        return phone.isEmpty() ? null : store.first("users", "phone", phone);
    }

    static String lastCode(Store store, String mobile) {
        java.util.List<Store.Row> codes = store.where("smsCodes", "mobile", mobile);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1).str("code");
    }

    /** True when the code is the last one issued to this number. */
    static boolean checkCode(Store store, String mobile, String code) {
        return !code.isEmpty() && code.equals(lastCode(store, mobile));
    }
}
