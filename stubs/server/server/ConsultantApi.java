/*
 * Stand-in backend: consultants, organisations, experts and consultation categories.
 * Consultants are "users" rows with userType "1"; their own fields: isFree, graphicPrice,
 * phonePrice, linePrice, dataTime, categoryIds (comma list of child categories), orgId, and for
 * experts isExpert true, expertFace, signature. Their level is the number in gradeName ("LV12").
 * Tables "categories" {id, parentId ("0" at the top), name}, "organizations" {id, name, cityId,
 * address, summary, logo, picture}. Comments are the reviewed "orders" (commentScore ...).
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ConsultantApi {

    static void register(Api api) {
        final Store store = api.store;
        api.route("api/Advisory/GetCategoryList", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(store.table("categories"));
            }
        });
        // The consultants that pass every filter sent; "0" or "" leaves a filter out.
        api.route("api/Advisory/GetConsults", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> found = new ArrayList<Store.Row>();
                for (Store.Row user : consultants(store, req)) {
                    if (anyOf(req.str("categoryId"), user.str("categoryIds"))
                            && inCity(store, user.str("cityid"), req.str("cityId"))
                            && (req.integer("sexId", 0) == 0 || req.str("sexId").equals(user.str("sex")))
                            && inRange(req.integer("ageId", 0), user.integer("age"), 30, 46)
                            && inRange(req.integer("gradeId", 0), level(user), 5, 10, 15, 20)
                            && anyOf(req.str("blood"), user.str("blood"))
                            && anyOf(req.str("constellation"), user.str("constellation"))) {
                        found.add(user);
                    }
                }
                final int order = req.integer("priceOrder", 0);
                if (order == 1 || order == 2) {
                    Collections.sort(found, new Comparator<Store.Row>() {
                        public int compare(Store.Row a, Store.Row b) {
                            int c = Double.compare(a.number("graphicPrice"), b.number("graphicPrice"));
                            return order == 1 ? c : -c;
                        }
                    });
                }
                return Api.ok(items(store, found, req));
            }
        });
        api.route("api/Advisory/GetQueryConsultsTwo", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(items(store, consultants(store, req), req));
            }
        });
        api.route("api/Advisory/GetConsultInfo", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("id"));
                if (user == null) {
                    return Api.fail("咨询师不存在");
                }
                List<String> names = new ArrayList<String>();
                for (String id : user.str("categoryIds").split(",")) {
                    Store.Row category = store.get("categories", id.trim());
                    if (category != null) {
                        names.add(category.str("name"));
                    }
                }
                return Api.ok(Store.row("id", user.str("id"), "face", user.str("face"),
                        "trueName", user.str("trueName"), "nickName", user.str("nickName"), "sex", user.str("sex"),
                        "summary", user.str("summary"), "gradeName", user.str("gradeName"),
                        "status", user.str("status"), "cityId", user.str("cityid"), "cityName", user.str("cityName"),
                        "education", user.str("education"), "graphicPrice", user.str("graphicPrice"),
                        "phonePrice", user.str("phonePrice"), "linePrice", user.str("linePrice"),
                        "dataTime", user.str("dataTime"), "category", join(names, "、"), "tag", user.str("tag")));
            }
        });
        // The questions the consultant answered, newest answer first: the question and its asker,
        // with the consultant's answer (id = the answer's id, which the row opens).
        api.route("api/Advisory/GetConsultProblemList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row answer : Store.newestFirst(store.where("answers", "userId", req.str("id")))) {
                    Store.Row problem = store.get("problems", answer.str("problemId"));
                    Store.Row asker = store.user(problem.str("userId"));
                    Store.Row type = store.get("problemTypes", problem.str("typeId"));
                    rows.add(Store.row("id", answer.str("id"), "face", asker.str("face"),
                            "nickName", asker.str("nickName"), "gradeName", asker.str("gradeName"),
                            "title", problem.str("title"),
                            "answerNumber", String.valueOf(store.where("answers", "problemId", problem.str("id")).size()),
                            "answerContent", answer.str("answerContent"), "typeName", type == null ? "" : type.str("typeName"),
                            "createdBy", problem.str("userId"), "createdDate", answer.str("createdDate")));
                }
                return Api.ok(Store.page(rows, req));
            }
        });
        // The reviews of the consultant's orders, newest first.
        api.route("api/Advisory/GetConsultComment", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row order : Store.newestFirst(comments(store, req.str("id")))) {
                    Store.Row user = store.user(order.str("userId"));
                    rows.add(Store.row("consultId", order.str("consultId"), "nickName", user.str("nickName"),
                            "face", user.str("face"), "commentScore", order.str("commentScore"),
                            "commentContent", order.str("commentContent"), "commentDate", order.str("commentDate")));
                }
                return Api.ok(Store.page(rows, req));
            }
        });
        api.route("api/Organization/QueryOrganization", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row org : store.table("organizations")) {
                    if (inCity(store, org.str("cityId"), req.str("cityId"))
                            && contains(req.str("keyword"), org.str("name"), org.str("address"), org.str("summary"))) {
                        rows.add(organization(store, org));
                    }
                }
                return Api.ok(Store.page(rows, req));
            }
        });
        api.route("api/Organization/GetOrganization/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row org = store.get("organizations", req.str("id"));
                return org == null ? Api.fail("机构不存在") : Api.ok(organization(store, org));
            }
        });
        api.route("api/Organization/GetConsultByOrgId", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row user : store.where("users", "orgId", req.str("orgid"))) {
                    rows.add(Store.row("id", user.str("id"), "face", user.str("face"), "nickName", user.str("nickName")));
                }
                return Api.ok(rows);
            }
        });
        api.route("api/Users/GetExpertList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row user : store.where("users", "isExpert", true)) {
                    if (inParent(store, req.str("parentCategoryId"), user) && contains(req.str("keyword"),
                            user.str("nickName"), user.str("summary"), user.str("signature"))) {
                        rows.add(Store.row("id", user.str("id"), "face", user.str("face"),
                                "expertFace", user.str("expertFace"), "nickName", user.str("nickName"),
                                "gradeName", user.str("gradeName"), "sex", user.str("sex"),
                                "areaName", user.str("cityName"), "summary", user.str("summary"),
                                "signature", user.str("signature")));
                    }
                }
                return Api.ok(Store.page(rows, req));
            }
        });
        // One expert, with whether user uid ("0" for a guest) follows him.
        api.route("api/Users/GetExpertList/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("id"));
                if (user == null) {
                    return Api.fail("专家不存在");
                }
                boolean followed = false;
                for (Store.Row row : store.where("attentions", "fromUserId", req.str("uid"))) {
                    followed |= row.str("toUserId").equals(user.str("id"));
                }
                return Api.ok(Store.row("id", user.str("id"), "nickName", user.str("nickName"),
                        "sex", user.str("sex"), "expertFace", user.str("expertFace"),
                        "summary", user.str("summary"), "isAttention", String.valueOf(followed)));
            }
        });
    }

    /** The consultants of the kind asked for (isFree) in the parent category and with the keyword. */
    private static List<Store.Row> consultants(Store store, Req req) {
        List<Store.Row> found = new ArrayList<Store.Row>();
        for (Store.Row user : store.where("users", "userType", "1")) {
            if (user.str("isFree").equals(String.valueOf("true".equals(req.str("isFree"))))
                    && inParent(store, req.str("parentCategoryId"), user) && contains(req.str("keyword"),
                    user.str("nickName"), user.str("trueName"), user.str("summary"), user.str("tag"))) {
                found.add(user);
            }
        }
        return found;
    }

    /** A page of consultants as the lists show them. */
    private static List<Store.Row> items(Store store, List<Store.Row> users, Req req) {
        List<Store.Row> rows = new ArrayList<Store.Row>();
        for (Store.Row user : Store.page(users, req)) {
            rows.add(Store.row("isFree", user.str("isFree"), "id", user.str("id"), "face", user.str("face"),
                    "nickName", user.str("nickName"), "sex", user.str("sex"), "age", user.str("age"),
                    "blood", user.str("blood"), "constellation", user.str("constellation"),
                    "usertype", user.str("userType"), "gradeName", user.str("gradeName"),
                    "status", user.str("status"), "cityId", user.str("cityid"), "cityName", user.str("cityName"),
                    "graphicPrice", user.str("graphicPrice"), "commentNum", score(store, user.str("id"))));
        }
        return rows;
    }

    /** The organisation with its area's name and its number of offline bookings. */
    private static Store.Row organization(Store store, Store.Row org) {
        Store.Row city = store.get("cities", org.str("cityId"));
        int bookings = 0;
        for (Store.Row user : store.where("users", "orgId", org.str("id"))) {
            for (Store.Row order : store.where("orders", "consultId", user.str("id"))) {
                bookings += order.str("orderType").equals("2") ? 1 : 0;
            }
        }
        return Store.row("id", org.str("id"), "name", org.str("name"), "cityId", org.str("cityId"),
                "areaName", city == null ? "" : city.str("name"), "address", org.str("address"),
                "summary", org.str("summary"), "logo", org.str("logo"), "picture", org.str("picture"),
                "number", String.valueOf(bookings));
    }

    /** The reviewed orders of the consultant. */
    private static List<Store.Row> comments(Store store, String consultId) {
        List<Store.Row> found = new ArrayList<Store.Row>();
        for (Store.Row order : store.where("orders", "consultId", consultId)) {
            if (!order.str("commentDate").isEmpty()) {
                found.add(order);
            }
        }
        return found;
    }

    /** The mean review score in half points: "0", "0.5", ... "5". */
    static String score(Store store, String consultId) {
        List<Store.Row> reviews = comments(store, consultId);
        double sum = 0;
        for (Store.Row order : reviews) {
            sum += order.number("commentScore");
        }
        double halves = reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 2);
        return halves % 2 == 0 ? String.valueOf((int) halves / 2) : String.valueOf(halves / 2);
    }

    /** True when the list ("3,7") is empty or holds one of the values. */
    private static boolean anyOf(String list, String values) {
        if (list.trim().isEmpty()) {
            return true;
        }
        List<String> wanted = Arrays.asList(list.replace(" ", "").split(","));
        for (String value : values.split(",")) {
            if (wanted.contains(value.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Range n (1..) of the bounds: 1 below the first, 2 from the first to the second, ...; 0 = any. */
    private static boolean inRange(int n, int value, int... bounds) {
        if (n <= 0 || n > bounds.length + 1) {
            return true;
        }
        return (n == 1 || value >= bounds[n - 2]) && (n == bounds.length + 1 || value < bounds[n - 1]);
    }

    /** True when no city is asked for ("0"), or the place is that city or lies in that province. */
    private static boolean inCity(Store store, String place, String cityId) {
        if (cityId.isEmpty() || cityId.equals("0") || cityId.equals(place)) {
            return true;
        }
        Store.Row city = store.get("cities", place);
        return city != null && city.str("parentId").equals(cityId);
    }

    /** True when no parent category is asked for, or one of the user's categories lies under it. */
    static boolean inParent(Store store, String parentId, Store.Row user) {
        if (parentId.isEmpty() || parentId.equals("0")) {
            return true;
        }
        for (String id : user.str("categoryIds").split(",")) {
            Store.Row category = store.get("categories", id.trim());
            if (id.trim().equals(parentId) || (category != null && category.str("parentId").equals(parentId))) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String keyword, String... texts) {
        for (String text : texts) {
            if (text.contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    private static int level(Store.Row user) {
        String digits = user.str("gradeName").replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }


    private static String join(List<String> parts, String separator) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            text.append(text.length() == 0 ? "" : separator).append(part);
        }
        return text.toString();
    }


}
