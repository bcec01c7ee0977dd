/*
 * Stand-in backend: psychological tests. Each row of "tests" holds its questions (each with its
 * options and their scores) and its score bands; an evaluation sums the scores of the chosen
 * options, finds the band and is kept in "testEvaluations".
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PsyTestApi {

    static void register(Api api) {
        final Store store = api.store;
        // The tests screen's list (the code names no endpoint: this one is plain paging).
        api.route("api/Test/GetTestList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> list = new ArrayList<Store.Row>();
                for (Store.Row test : store.table("tests")) {
                    list.add(intro(test));
                }
                return Api.ok(Store.page(list, req));
            }
        });
        api.route("api/Test/GetTest/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row test = store.get("tests", req.str("id"));
                return test == null ? Api.fail("测试不存在") : Api.ok(intro(test));
            }
        });
        // The questions in order, each with its options in order.
        api.route("api/Test/GetQuestion/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row test = store.get("tests", req.str("id"));
                List<Store.Row> result = new ArrayList<Store.Row>();
                for (Map<String, Object> question : test == null ? new ArrayList<Map<String, Object>>() : questions(test)) {
                    List<Store.Row> options = new ArrayList<Store.Row>();
                    List<Map<String, Object>> given = list(question.get("options"));
                    for (int i = 0; i < given.size(); i++) {
                        options.add(Store.row("id", given.get(i).get("id"), "optionName", given.get(i).get("optionName"),
                                "questionId", question.get("id"), "score", given.get(i).get("score"),
                                "sequence", String.valueOf(i + 1), "testId", test.str("id")));
                    }
                    result.add(Store.row("id", question.get("id"), "questionTitle", question.get("questionTitle"),
                            "testId", test.str("id"), "questionOption", options));
                }
                return Api.ok(result);
            }
        });
        // Scores the answers (logs: [{"questionId","optionId"}], one for every question) and keeps the result.
        api.route("api/Test/GetTestEvaluate", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                Store.Row test = store.get("tests", req.str("testId"));
                if (user == null || test == null) {
                    return Api.fail(user == null ? "请先登录" : "测试不存在");
                }
                Map<String, String> chosen = new HashMap<String, String>();
                try {
                    for (JsonElement e : JsonParser.parseString(req.str("logs")).getAsJsonArray()) {
                        JsonObject log = e.getAsJsonObject();
                        chosen.put(log.get("questionId").getAsString(), log.get("optionId").getAsString());
                    }
                } catch (RuntimeException e) {
                    return Api.fail("答案格式错误");
                }
                int score = 0;
                for (Map<String, Object> question : questions(test)) {
                    Map<String, Object> option = null;
                    for (Map<String, Object> o : list(question.get("options"))) {
                        if (o.get("id").equals(chosen.get(question.get("id")))) {
                            option = o;
                        }
                    }
                    if (option == null) {
                        return Api.fail("请回答全部题目");
                    }
                    score += Integer.parseInt((String) option.get("score"));
                }
                Map<String, Object> band = null;
                for (Map<String, Object> b : list(test.get("bands"))) {
                    if (Integer.parseInt((String) b.get("min")) <= score && score <= Integer.parseInt((String) b.get("max"))) {
                        band = b;
                    }
                }
                Store.Row evaluation = store.insert("testEvaluations", Store.row("userId", user.str("id"),
                        "testId", test.str("id"), "score", String.valueOf(score),
                        "title", band == null ? "" : band.get("title"),
                        "description", band == null ? "" : band.get("description"),
                        "createdDate", Store.now()));
                return Api.ok(comment(store, evaluation));
            }
        });
        api.route("api/Test/GetTestResult/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row evaluation = store.get("testEvaluations", req.str("id"));
                return evaluation == null ? Api.fail("测试结果不存在") : Api.ok(comment(store, evaluation));
            }
        });
        // A user's results, newest first.
        api.route("api/Users/GetTestEvaluateList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> list = new ArrayList<Store.Row>();
                for (Store.Row evaluation : store.where("testEvaluations", "userId", req.str("uid"))) {
                    Store.Row test = store.get("tests", evaluation.str("testId"));
                    list.add(Store.row("id", evaluation.str("id"), "imageUrl", test.str("imageUrl"),
                            "title", evaluation.str("title"), "name", test.str("name"), "score", evaluation.str("score")));
                }
                Collections.reverse(list);
                return Api.ok(Store.page(list, req));
            }
        });
    }

    /** What the list and the test's page show. */
    private static Store.Row intro(Store.Row test) {
        return Store.row("id", test.str("id"), "name", test.str("name"), "summary", test.str("summary"),
                "imageUrl", test.str("imageUrl"));
    }

    /** A stored evaluation as the result screen reads it. */
    private static Store.Row comment(Store store, Store.Row evaluation) {
        Store.Row test = store.get("tests", evaluation.str("testId"));
        return Store.row("score", evaluation.str("score"), "testDescription", evaluation.str("description"),
                "testId", test.str("id"), "testImage", test.str("imageUrl"), "testTitle", test.str("name"),
                "title", evaluation.str("title"));
    }

    private static List<Map<String, Object>> questions(Store.Row test) {
        return list(test.get("questions"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
    }
}
