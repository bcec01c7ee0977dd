/*
 * Stand-in backend: questions and answers. Tables "problemTypes" {id, typeName}, "problems"
 * {userId, typeId, title, createdDate, isSolve}, "answers" {problemId, userId, answerContent,
 * createdDate, isAdoption}, "answerLikes" and "answerFavorites" {answerId, uid}. Asking costs the
 * points of the config "ProblemAddPoint", taken from the asker's "point" and logged in WalletApi's
 * "pointLogs".
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class QuestionApi {

    static void register(Api api) {
        final Store store = api.store;
        api.route("api/Problem/GetProblemType", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(store.table("problemTypes"));
            }
        });
        // The question list (no such call in the code; AskQuestionsActivity uses it): newest first.
        api.route("api/Problem/QueryProblem", new Api.Handler() {
            public Object handle(Req req) {
                List<Object> rows = new ArrayList<Object>();
                for (Store.Row problem : Store.page(Store.newestFirst(store.table("problems")), req)) {
                    rows.add(problem(store, problem));
                }
                return Api.ok(rows);
            }
        });
        api.route("api/Problem/AddProblem", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                Store.Row type = store.get("problemTypes", req.str("typeId"));
                if (user == null || type == null || req.str("title").trim().isEmpty()) {
                    return Api.fail("参数错误");
                }
                int cost = cost(store);
                if (user.integer("point") < cost) {
                    return Api.fail("积分不足");
                }
                user.put("point", user.integer("point") - cost);
                WalletApi.pointLog(store, user.str("id"), "提问", -cost);
                store.insert("problems", Store.row("userId", user.str("id"), "typeId", type.str("id"),
                        "title", req.str("title"), "createdDate", Store.now(), "isSolve", false));
                return Api.ok(null, "提问成功");
            }
        });
        api.route("api/Problem/GetProblemInfoOutput/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row problem = store.get("problems", req.str("id"));
                return problem == null ? Api.fail("问题不存在") : Api.ok(problem(store, problem));
            }
        });
        // A question's answers, newest first.
        api.route("api/Problem/GetProblemInfo/{id}", new Api.Handler() {
            public Object handle(Req req) {
                List<Object> rows = new ArrayList<Object>();
                for (Store.Row answer : Store.page(Store.newestFirst(store.where("answers", "problemId", req.str("id"))), req)) {
                    Store.Row row = author(store, answer.str("userId"));
                    row.put("id", answer.str("id"));
                    row.put("userId", answer.str("userId"));
                    row.put("likeNumber", store.where("answerLikes", "answerId", answer.str("id")).size());
                    row.put("answerContent", answer.str("answerContent"));
                    row.put("isAdoption", answer.get("isAdoption"));
                    rows.add(row);
                }
                return Api.ok(rows);
            }
        });
        api.route("api/Problem/AddAnswer", new Api.Handler() {
            public Object handle(Req req) {
                if (store.get("users", req.str("uid")) == null || store.get("problems", req.str("problemId")) == null
                        || req.str("answerContent").trim().isEmpty()) {
                    return Api.fail("参数错误");
                }
                store.insert("answers", Store.row("problemId", req.str("problemId"), "userId", req.str("uid"),
                        "answerContent", req.str("answerContent"), "createdDate", Store.now(), "isAdoption", false));
                return Api.ok(null, "回答成功");
            }
        });
        // One answer with the flags of user uid ("0" for a guest).
        api.route("api/Problem/GetAnswerInfo/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row answer = store.get("answers", req.str("id"));
                if (answer == null) {
                    return Api.fail("回答不存在");
                }
                Store.Row row = author(store, answer.str("userId"));
                row.put("title", store.get("problems", answer.str("problemId")).str("title"));
                row.put("content", answer.str("answerContent"));
                row.put("createdDate", answer.str("createdDate"));
                row.put("isAdoption", answer.get("isAdoption"));
                row.put("isLike", find(store, "answerLikes", answer.str("id"), req.str("uid")) != null);
                row.put("isFavorite", find(store, "answerFavorites", answer.str("id"), req.str("uid")) != null);
                return Api.ok(row);
            }
        });
        api.route("api/Problem/AddAnswerLike", new Api.Handler() {
            public Object handle(Req req) {
                return mark(store, "answerLikes", req, "已点赞");
            }
        });
        api.route("api/Problem/AddAnswerFavorite", new Api.Handler() {
            public Object handle(Req req) {
                return mark(store, "answerFavorites", req, "已收藏");
            }
        });
        api.route("api/Users/DelAnswerFavorite/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row favorite = find(store, "answerFavorites", req.str("id"), req.str("uid"));
                if (favorite == null) {
                    return Api.fail("未收藏");
                }
                store.table("answerFavorites").remove(favorite);
                return Api.ok(null);
            }
        });
        // The asker adopts one answer; the question is then solved.
        api.route("api/Problem/AnswerIsAdoption", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row answer = store.get("answers", req.str("answerid"));
                Store.Row problem = answer == null ? null : store.get("problems", answer.str("problemId"));
                if (problem == null) {
                    return Api.fail("回答不存在");
                }
                String caller = req.tokenUser();
                if (caller != null && !caller.equals(problem.str("userId"))) {
                    return Api.fail("只有提问者可以采纳");
                }
                if ("true".equals(problem.str("isSolve"))) {
                    return Api.fail("已采纳过回答");
                }
                answer.put("isAdoption", true);
                problem.put("isSolve", true);
                return Api.ok(null);
            }
        });
        // A user's questions, newest first, each with its latest answer (null fields when none).
        api.route("api/Users/GetMyProblemList", new Api.Handler() {
            public Object handle(Req req) {
                List<Object> rows = new ArrayList<Object>();
                for (Store.Row problem : Store.page(Store.newestFirst(store.where("problems", "userId", req.str("uid"))), req)) {
                    List<Store.Row> answers = Store.newestFirst(store.where("answers", "problemId", problem.str("id")));
                    Store.Row latest = answers.isEmpty() ? null : answers.get(0);
                    Store.Row row = latest == null ? Store.row("face", null, "nickName", null, "gradeName", null)
                            : author(store, latest.str("userId"));
                    row.put("id", problem.str("id"));
                    row.put("title", problem.str("title"));
                    row.put("typeName", typeName(store, problem));
                    row.put("answerDate", latest == null ? null : latest.str("createdDate"));
                    row.put("content", latest == null ? null : latest.str("answerContent"));
                    rows.add(row);
                }
                return Api.ok(rows);
            }
        });
        // A user's favourite answers, latest favourite first.
        api.route("api/Users/GetAnswerFavorite", new Api.Handler() {
            public Object handle(Req req) {
                List<Object> rows = new ArrayList<Object>();
                List<Store.Row> favorites = new ArrayList<Store.Row>(store.where("answerFavorites", "uid", req.str("uid")));
                Collections.reverse(favorites);
                for (Store.Row favorite : Store.page(favorites, req)) {
                    Store.Row answer = store.get("answers", favorite.str("answerId"));
                    Store.Row row = author(store, answer.str("userId"));
                    row.put("answerId", answer.str("id"));
                    row.put("answerContent", answer.str("answerContent"));
                    row.put("createdDate", answer.str("createdDate"));
                    rows.add(row);
                }
                return Api.ok(rows);
            }
        });
    }

    /** The point cost of a question: the config "ProblemAddPoint", stored Base64-encoded. */
    static int cost(Store store) {
        Store.Row config = store.first("configs", "key", "ProblemAddPoint");
        if (config == null) {
            return 0;
        }
        return Integer.parseInt(new String(java.util.Base64.getDecoder().decode(config.str("value")),
                java.nio.charset.StandardCharsets.UTF_8).trim());
    }

    /** A question as the list and its page show it, with its asker. */
    private static Store.Row problem(Store store, Store.Row problem) {
        Store.Row row = author(store, problem.str("userId"));
        row.put("id", problem.str("id"));
        row.put("userId", problem.str("userId"));
        row.put("createdDate", problem.str("createdDate"));
        row.put("title", problem.str("title"));
        row.put("typeName", typeName(store, problem));
        row.put("answerNumber", store.where("answers", "problemId", problem.str("id")).size());
        row.put("isSolve", problem.get("isSolve"));
        return row;
    }

    /** The fields of a writer that the rows show: face, nickName, gradeName, isExpert. */
    private static Store.Row author(Store store, String userId) {
        Store.Row user = store.get("users", userId);
        if (user == null) {
            user = new Store.Row();
        }
        return Store.row("face", user.str("face"), "nickName", user.str("nickName"),
                "gradeName", user.str("gradeName"), "isExpert", "true".equals(user.str("isExpert")));
    }

    private static String typeName(Store store, Store.Row problem) {
        Store.Row type = store.get("problemTypes", problem.str("typeId"));
        return type == null ? "" : type.str("typeName");
    }

    private static Store.Row find(Store store, String table, String answerId, String uid) {
        for (Store.Row row : store.where(table, "answerId", answerId)) {
            if (row.str("uid").equals(uid)) {
                return row;
            }
        }
        return null;
    }

    /** Adds the user's like or favourite of an answer, once. */
    private static Object mark(Store store, String table, Req req, String already) {
        String answerId = req.str("answerId");
        if (store.get("answers", answerId) == null || store.get("users", req.str("uid")) == null) {
            return Api.fail("参数错误");
        }
        if (find(store, table, answerId, req.str("uid")) != null) {
            return Api.fail(already);
        }
        store.table(table).add(Store.row("answerId", answerId, "uid", req.str("uid")));
        return Api.ok(null);
    }



}
