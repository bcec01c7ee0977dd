/*
 * Stand-in backend: EAP services, footprints, follows and fans, counsellor applications.
 * Tables "eaps" {id, name, content, expireDate ("yyyy-MM-dd"), face, jobNumber} (a user's companyId
 * is his EAP's id), "eapConsults" {eapId, consultId}, "eapVideos" {id, eapId, title, summary,
 * videoUrl}. A user's footprints are what he did, taken from the tables of
 * the other areas; his field "userTrace" lists the kinds he shows (all when absent).
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class ServiceApi {

    /** The footprint kinds, by their code: 0 article, 1 answer, 2 activity, 3 topic, 4 comment, 5 question. */
    private static final String ALL_KINDS = "0,1,2,3,4,5";

    static void register(Api api) {
        final Store store = api.store;
        // The EAP company of the user, or null when he has none.
        api.route("api/EAP/GetEapByUserId", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                return Api.ok(user == null ? null : store.get("eaps", user.str("companyId")));
            }
        });
        api.route("api/EAP/GetGetEapVideo", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(Store.page(store.where("eapVideos", "eapId", req.str("eapid")), req));
            }
        });
        // The consultants serving the EAP company, with the keys of the consultant lists.
        api.route("api/EAP/GetEapConsult", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row link : store.where("eapConsults", "eapId", req.str("eapid"))) {
                    Store.Row c = store.get("users", link.str("consultId"));
                    if (c != null) {
                        rows.add(Store.row("id", c.str("id"), "face", c.str("face"), "nickName", c.str("nickName"),
                                "sex", c.str("sex"), "status", c.str("status"), "gradeName", c.str("gradeName"),
                                "cityName", c.str("cityName"), "graphicPrice", c.str("graphicPrice"),
                                "isFree", c.str("isFree")));
                    }
                }
                return Api.ok(Store.page(rows, req));
            }
        });
        // The user's footprints of the kinds he shows, newest first.
        api.route("api/Users/GetUserTrace", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                return Api.ok(Store.page(user == null ? new ArrayList<Store.Row>() : traces(store, user), req));
            }
        });
        api.route("api/Users/GetUserTraceSetting", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null) {
                    // The screen reads result before it looks at success.
                    Map<String, Object> reply = Api.fail("用户不存在");
                    reply.put("result", Store.row("userTrace", ""));
                    return reply;
                }
                return Api.ok(Store.row("userTrace", kinds(user)));
            }
        });
        // userTrace: the kinds to show, a comma list in any order ("" = none).
        api.route("api/Users/UpdateUserTrace", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null) {
                    return Api.fail("用户不存在");
                }
                TreeSet<String> kinds = new TreeSet<String>();
                for (String kind : req.str("userTrace").split(",")) {
                    if (kind.trim().matches("[0-5]")) {
                        kinds.add(kind.trim());
                    }
                }
                StringBuilder text = new StringBuilder();
                for (String kind : kinds) {
                    text.append(text.length() == 0 ? "" : ",").append(kind);
                }
                user.put("userTrace", text.toString());
                return Api.ok(null);
            }
        });
        // The users the user follows, newest follow first.
        api.route("api/Users/GetAttentionList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row a : Store.newestFirst(store.where("attentions", "fromUserId", req.str("fromUserId")))) {
                    addPerson(store, rows, a, a.str("toUserId"));
                }
                return Api.ok(rows);
            }
        });
        // The users who follow the user, newest first.
        api.route("api/Users/GetFansList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row a : Store.newestFirst(store.where("attentions", "toUserId", req.str("toUserId")))) {
                    addPerson(store, rows, a, a.str("fromUserId"));
                }
                return Api.ok(rows);
            }
        });
        // An application to be a counsellor: his counsellor profile, waiting for review
        // (applyStatus "0"); he stays an ordinary user until then.
        api.route("api/Users/AddConsultApply", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null) {
                    return Api.fail("用户不存在");
                }
                for (String key : new String[]{"trueName", "graphicPrice", "phonePrice", "linePrice", "summary"}) {
                    user.put(key, req.str(key));
                }
                user.put("applyStatus", "0");
                user.put("applyDate", Store.now());
                return Api.ok(null, "申请已提交，请等待审核");
            }
        });
    }

    /** The kinds of footprints the user shows. */
    private static String kinds(Store.Row user) {
        return user.containsKey("userTrace") ? user.str("userTrace") : ALL_KINDS;
    }

    /**
     * The footprints of the user of the kinds he shows, newest first: {link (what the row opens),
     * imageUrl, createdDate, type, title}.
     */
    static List<Store.Row> traces(Store store, Store.Row user) {
        String userId = user.str("id");
        List<Store.Row> all = new ArrayList<Store.Row>();
        for (Store.Row a : store.where("articles", "userId", userId)) {
            all.add(trace(0, a.str("id"), a.str("title"), a.str("createdDate")));
        }
        for (Store.Row a : store.where("answers", "userId", userId)) {
            all.add(trace(1, a.str("id"), title(store.get("problems", a.str("problemId"))), a.str("createdDate")));
        }
        for (Store.Row j : store.where("activityJoins", "userId", userId)) {
            all.add(trace(2, j.str("activityId"), title(store.get("activities", j.str("activityId"))),
                    j.str("createdDate")));
        }
        for (Store.Row t : store.where("topics", "userId", userId)) {
            all.add(trace(3, t.str("id"), t.str("content"), t.str("createdDate")));
        }
        for (Store.Row c : store.where("topicComments", "userId", userId)) {
            all.add(trace(4, c.str("topicId"), c.str("content"), c.str("createdDate")));
        }
        for (Store.Row p : store.where("problems", "userId", userId)) {
            all.add(trace(5, p.str("id"), p.str("title"), p.str("createdDate")));
        }
        List<String> kinds = Arrays.asList(kinds(user).split(","));
        List<Store.Row> found = new ArrayList<Store.Row>();
        for (Store.Row t : all) {
            if (kinds.contains(t.str("type"))) {
                found.add(t);
            }
        }
        Collections.sort(found, new Comparator<Store.Row>() {
            public int compare(Store.Row a, Store.Row b) {
                return b.str("createdDate").compareTo(a.str("createdDate"));
            }
        });
        return found;
    }

    private static Store.Row trace(int type, String link, String title, String createdDate) {
        return Store.row("link", link, "imageUrl", "", "createdDate", createdDate, "type", type, "title", title);
    }

    private static String title(Store.Row row) {
        return row == null ? "" : row.str("title");
    }

    /** Adds the user of a follow as the follow lists show him. */
    private static void addPerson(Store store, List<Store.Row> rows, Store.Row follow, String userId) {
        Store.Row u = store.get("users", userId);
        if (u == null) {
            return;
        }
        double sum = 0;
        int reviews = 0;
        for (Store.Row o : store.where("orders", "consultId", userId)) {
            if (!o.str("commentDate").isEmpty()) {
                sum += o.number("commentScore");
                reviews++;
            }
        }
        rows.add(Store.row("id", follow.str("id"), "userId", u.str("id"), "nickName", u.str("nickName"),
                "areaName", u.str("cityName"), "commentNum", String.valueOf(reviews == 0 ? 0 : sum / reviews),
                "graphicPrice", u.str("graphicPrice"), "face", u.str("face"), "gradeName", u.str("gradeName"),
                "status", u.str("status"), "sex", u.str("sex"), "userType", u.str("userType")));
    }

}
