/*
 * Stand-in backend: activities and the nearby map. Activities ("activities", typed by
 * "activityTypes") have an end date, a link (linkType 0-5 and linkUrl) and a place; a join is a row
 * of "activityJoins" {activityId, userId}. The nearby search measures the great-circle distance to
 * the organisations, activities and users (consultants and others) that have a place.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class EventApi {

    static void register(Api api) {
        final Store store = api.store;
        api.route("api/Activity/GetActivityTypeList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> result = new ArrayList<Store.Row>();
                for (Store.Row type : store.table("activityTypes")) {
                    result.add(Store.row("id", type.str("id"), "name", type.str("name")));
                }
                return Api.ok(result);
            }
        });
        // typeId "0" = every type; keyword (optional) is looked for in the title and summary;
        // isNew "1" puts the newest first.
        api.route("api/Activity/QueryActivity", new Api.Handler() {
            public Object handle(Req req) {
                String typeId = req.str("typeId");
                String keyword = req.str("keyword");
                List<Store.Row> found = new ArrayList<Store.Row>();
                for (Store.Row a : store.table("activities")) {
                    if ((typeId.isEmpty() || typeId.equals("0") || typeId.equals(a.str("typeId")))
                            && (a.str("title").contains(keyword) || a.str("summary").contains(keyword))) {
                        found.add(a);
                    }
                }
                if ("1".equals(req.str("isNew"))) {
                    Collections.sort(found, new Comparator<Store.Row>() {
                        public int compare(Store.Row x, Store.Row y) {
                            return y.str("createdDate").compareTo(x.str("createdDate"));
                        }
                    });
                }
                List<Store.Row> result = new ArrayList<Store.Row>();
                for (Store.Row a : Store.page(found, req)) {
                    result.add(Store.row("id", a.str("id"), "title", a.str("title"), "summary", a.str("summary"),
                            "imageUrl", a.str("imageUrl"), "isEnd", isEnd(a), "joinNumber", joins(store, a),
                            "startDate", a.str("startDate")));
                }
                return Api.ok(result);
            }
        });
        // The activity with the caller's join state (uid "0" for guests).
        api.route("api/Activity/GetActivityinfo/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row a = store.get("activities", req.str("id"));
                if (a == null) {
                    return Api.fail("活动不存在");
                }
                List<Store.Row> images = new ArrayList<Store.Row>();
                if (!a.str("imageUrl").isEmpty()) {
                    images.add(Store.row("imageUrl", a.str("imageUrl")));
                }
                return Api.ok(Store.row("activityImages", images, "title", a.str("title"), "summary", a.str("summary"),
                        "startDate", a.str("startDate"), "joinNumber", joins(store, a), "description", a.str("description"),
                        "isJoin", joined(store, a.str("id"), req.str("uid")) ? "1" : "0", "isEnd", isEnd(a),
                        "linkType", a.str("linkType"), "linkUrl", a.str("linkUrl")));
            }
        });
        api.route("api/Activity/AddActivityJoins", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row a = store.get("activities", req.str("activityId"));
                String userId = req.str("userId");
                if (a == null || store.get("users", userId) == null) {
                    return Api.fail(a == null ? "活动不存在" : "请先登录");
                }
                if (isEnd(a).equals("true")) {
                    return Api.fail("活动已结束");
                }
                if (joined(store, a.str("id"), userId)) {
                    return Api.fail("您已参与该活动");
                }
                store.insert("activityJoins", Store.row("activityId", a.str("id"), "userId", userId, "createdDate", Store.now()));
                return Api.ok(null, "参与成功");
            }
        });
        // What lies within distance metres of (lat, lon), of the kinds in the searchType mask:
        // 1 organisation, 2 activity, 4 consultant, 8 user; the nearest first.
        api.route("api/System/GetNearby", new Api.Handler() {
            public Object handle(Req req) {
                double lat;
                double lon;
                try {
                    lat = Double.parseDouble(req.str("lat"));
                    lon = Double.parseDouble(req.str("lon"));
                } catch (NumberFormatException e) {
                    return Api.fail("位置未知");
                }
                double distance = req.integer("distance", 0);
                int mask = req.integer("searchType", 0);
                List<Store.Row> found = new ArrayList<Store.Row>();
                List<Double> metres = new ArrayList<Double>();
                List<Store.Row> places = new ArrayList<Store.Row>();
                for (Store.Row o : (mask & 1) != 0 ? store.table("organizations") : new ArrayList<Store.Row>()) {
                    places.add(place(o, "1", "", o.str("name"), o.str("summary")));
                }
                for (Store.Row a : (mask & 2) != 0 ? store.table("activities") : new ArrayList<Store.Row>()) {
                    places.add(place(a, "2", "", a.str("title"), a.str("summary")));
                }
                for (Store.Row u : store.table("users")) {
                    String kind = u.str("userType").equals("1") ? "4" : "8";
                    if ((mask & Integer.parseInt(kind)) != 0) {
                        places.add(place(u, kind, u.str("face"), u.str("nickName"), u.str("summary")));
                    }
                }
                for (Store.Row p : places) {
                    try {
                        double metre = metres(lat, lon, Double.parseDouble(p.str("latitude")), Double.parseDouble(p.str("longitude")));
                        if (metre <= distance) {
                            int at = 0;
                            while (at < metres.size() && metres.get(at) <= metre) {
                                at++;
                            }
                            found.add(at, p);
                            metres.add(at, metre);
                        }
                    } catch (NumberFormatException e) {
                        // not placed (yet)
                    }
                }
                return Api.ok(found);
            }
        });
    }

    private static Store.Row place(Store.Row row, String searchType, String face, String title, String summary) {
        return Store.row("id", row.str("id"), "searchType", searchType, "face", face, "title", title,
                "summary", summary, "longitude", row.str("longitude"), "latitude", row.str("latitude"));
    }

    /** The great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String isEnd(Store.Row activity) {
        String now = Store.now();
        return String.valueOf(activity.str("endDate").compareTo(now) < 0);
    }

    private static String joins(Store store, Store.Row activity) {
        return String.valueOf(store.where("activityJoins", "activityId", activity.str("id")).size());
    }

    private static boolean joined(Store store, String activityId, String userId) {
        for (Store.Row j : store.where("activityJoins", "activityId", activityId)) {
            if (j.str("userId").equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
