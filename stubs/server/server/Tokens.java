/*
 * Stand-in backend: the OAuth-style "token" endpoint. A password grant takes the user name, the
 * phone, or a third-party openId with an empty password; a refresh grant issues a new access
 * token and keeps the refresh token valid. An api/ call may come without a token; one that brings
 * an access token that is unknown, replaced by a refresh, or past expires_in is refused with 401.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Tokens {

    private static final int EXPIRES_IN = 86400;

    static void register(Api api) {
        final Store store = api.store;
        api.route("token", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = null;
                Store.Row grant = null;
                if ("refresh_token".equals(req.param("grant_type"))) {
                    grant = store.first("tokens", "refresh_token", req.str("refresh_token"));
                    if (grant != null) {
                        user = store.get("users", grant.str("userId"));
                    }
                } else if ("password".equals(req.param("grant_type"))) {
                    user = login(store, req.str("username"), req.str("password"));
                }
                if (user == null) {
                    Map<String, Object> error = new LinkedHashMap<String, Object>();
                    error.put("error", "invalid_grant");
                    error.put("error_description", "用户名或密码错误");
                    return new Api.Reply(400, "application/json; charset=utf-8",
                            Api.GSON.toJson(error).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                if (req.param("registrationId") != null) {
                    user.put("registrationId", req.param("registrationId"));
                }
                if (grant == null) {
                    grant = store.insert("tokens", Store.row("userId", user.str("id"),
                            "refresh_token", UUID.randomUUID().toString()));
                }
                grant.put("access_token", UUID.randomUUID().toString());
                grant.put("issued", String.valueOf(System.currentTimeMillis()));
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("access_token", grant.str("access_token"));
                reply.put("token_type", "bearer");
                reply.put("expires_in", EXPIRES_IN);
                reply.put("refresh_token", grant.str("refresh_token"));
                reply.put("userId", user.str("id"));
                return reply;
            }
        });
    }

    private static Store.Row login(Store store, String username, String password) {
        if (username.isEmpty()) {
            return null;
        }
        for (Store.Row user : store.table("users")) {
            boolean named = username.equals(user.str("userName")) || username.equals(user.str("phone"));
            boolean openId = password.isEmpty() && (username.equals(user.str("qqId"))
                    || username.equals(user.str("weixinId")) || username.equals(user.str("sinaId")));
            if ((named && password.equals(user.str("password")) && !password.isEmpty()) || openId) {
                return user;
            }
        }
        return null;
    }

    /** The 401 reply for an api/ call whose bearer token is no longer valid, or null when the call may go on. */
    static Api.Reply refuse(Store store, String path, String authorization) {
        if (!path.toLowerCase().startsWith("api/") || authorization == null || authorization.indexOf(' ') < 0) {
            return null;
        }
        Store.Row grant = store.first("tokens", "access_token", authorization.substring(authorization.indexOf(' ') + 1).trim());
        if (grant != null && System.currentTimeMillis() - Long.parseLong(grant.str("issued")) < EXPIRES_IN * 1000L) {
            return null;
        }
        return new Api.Reply(401, "application/json; charset=utf-8",
                "{\"Message\":\"Authorization has been denied for this request.\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The id of the user holding this access token, or null. */
    static String userOf(Store store, String accessToken) {
        Store.Row grant = store.first("tokens", "access_token", accessToken);
        return grant == null ? null : grant.str("userId");
    }
}
