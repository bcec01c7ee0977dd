/*
 * Stand-in backend: the community: topic tags, topics with their images, comments, likes and
 * favourites, the topic groups users join, posting, reports, and the review of a finished order.
 * A topic's counts are computed from the tables of likes, favourites and comments.
 */
package server;

import java.util.ArrayList;
import java.util.List;

class CommunityApi {

    static void register(Api api) {
        final Store store = api.store;
        api.route("api/Topic/GetTopicTagList", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(store.table("topicTags"));
            }
        });
        // All topics, or those of one tag when tagId is given, newest first.
        // All topics, or with a tag id after the path those of one tag (the tag pages).
        Api.Handler topics = new Api.Handler() {
            public Object handle(Req req) {
                String tagId = req.str("tagId");
                List<Store.Row> topics = tagId.isEmpty() ? store.table("topics") : store.where("topics", "tagId", tagId);
                return Api.ok(rows(store, Store.page(Store.newestFirst(topics), req)));
            }
        };
        api.route("api/Topic/GetAllTopicsList", topics);
        api.route("api/Topic/GetAllTopicsList/{tagId}", topics);
        api.route("api/Topic/GetIsHotTopicsList", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(rows(store, Store.page(Store.newestFirst(store.where("topics", "isHot", true)), req)));
            }
        });
        // One topic, seen once more, with the caller's own like and favourite.
        api.route("api/Topic/GetTopicsModel/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row topic = store.get("topics", req.str("id"));
                if (topic == null) {
                    return Api.fail("话题不存在");
                }
                topic.put("browseNumber", topic.integer("browseNumber") + 1);
                Store.Row row = row(store, topic);
                row.put("isFavorite", String.valueOf(mark(store, "topicFavorites", topic, req.str("uid")) != null));
                row.put("isLike", String.valueOf(mark(store, "topicLikes", topic, req.str("uid")) != null));
                List<Store.Row> images = store.where("topicImages", "topicId", topic.str("id"));
                row.put("topicFace", images.isEmpty() ? "" : images.get(0).str("imageUrl"));
                return Api.ok(row);
            }
        });
        api.route("api/Topic/GetTopicCommentModelList", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> result = new ArrayList<Store.Row>();
                for (Store.Row c : Store.page(Store.newestFirst(store.where("topicComments", "topicId", req.str("topicId"))), req)) {
                    Store.Row user = store.user(c.str("userId"));
                    Store.Row row = new Store.Row();
                    row.putAll(c);
                    row.put("userName", user.str("nickName"));
                    row.put("face", user.str("face"));
                    row.put("gradeName", user.str("gradeName"));
                    result.add(row);
                }
                return Api.ok(result);
            }
        });
        api.route("api/Topic/GetTopicImage", new Api.Handler() {
            public Object handle(Req req) {
                return Api.ok(store.where("topicImages", "topicId", req.str("topicId")));
            }
        });
        api.route("api/Topic/AddTopicLike", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row topic = store.get("topics", req.str("topicId"));
                String refused = refuse(store, topic, req.str("uid"));
                if (refused == null && mark(store, "topicLikes", topic, req.str("uid")) != null) {
                    refused = "你已点赞过...";
                }
                if (refused != null) {
                    return Api.fail(refused);
                }
                store.insert("topicLikes", Store.row("topicId", topic.str("id"), "userId", req.str("uid")));
                return Api.ok(null, "点赞成功");
            }
        });
        api.route("api/Topic/AddTopicFavorite", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row topic = store.get("topics", req.str("topicId"));
                String refused = refuse(store, topic, req.str("uid"));
                if (refused == null && mark(store, "topicFavorites", topic, req.str("uid")) != null) {
                    refused = "已收藏过该话题";
                }
                if (refused != null) {
                    return Api.fail(refused);
                }
                store.insert("topicFavorites", Store.row("topicId", topic.str("id"), "userId", req.str("uid")));
                return Api.ok(null, "收藏成功");
            }
        });
        api.route("api/Users/DeleteTopicFavorite/{topicId}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row topic = store.get("topics", req.str("topicId"));
                Store.Row favorite = topic == null ? null : mark(store, "topicFavorites", topic, req.str("uid"));
                if (favorite == null) {
                    return Api.fail("未收藏该话题");
                }
                store.table("topicFavorites").remove(favorite);
                return Api.ok(null, "已取消收藏");
            }
        });
        // The user's favourite topics, the latest favourite first.
        api.route("api/Users/GetTopicFavorite", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> result = new ArrayList<Store.Row>();
                for (Store.Row f : Store.page(Store.newestFirst(store.where("topicFavorites", "userId", req.str("uid"))), req)) {
                    Store.Row row = row(store, store.get("topics", f.str("topicId")));
                    row.put("topicId", row.remove("id"));
                    result.add(row);
                }
                return Api.ok(result);
            }
        });
        api.route("api/Topic/AddTopicComment", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row topic = store.get("topics", req.str("topicId"));
                String refused = refuse(store, topic, req.str("uid"));
                if (refused != null) {
                    return Api.fail(refused);
                }
                store.insert("topicComments", Store.row("topicId", topic.str("id"), "userId", req.str("uid"),
                        "content", req.str("content"), "createdBy", req.str("uid"), "createdDate", Store.now()));
                return Api.ok(null, "评论成功");
            }
        });
        // The topic groups the user has joined; topicId is a number.
        api.route("api/Topic/QueryToics", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> result = new ArrayList<Store.Row>();
                for (Store.Row m : store.where("topicMembers", "userId", req.str("uid"))) {
                    Store.Row topic = store.get("topics", m.str("topicId"));
                    List<Store.Row> images = store.where("topicImages", "topicId", topic.str("id"));
                    result.add(Store.row("id", topic.str("id"), "topicId", Long.valueOf(topic.str("id")),
                            "topicContent", topic.str("content"),
                            "topicFace", images.isEmpty() ? "" : images.get(0).str("imageUrl")));
                }
                return Api.ok(result);
            }
        });
        api.route("api/Topic/JoinTopic", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row topic = store.get("topics", req.str("topicId"));
                String refused = refuse(store, topic, req.str("uid"));
                if (refused != null) {
                    return Api.fail(refused);
                }
                if (mark(store, "topicMembers", topic, req.str("uid")) == null) {
                    if (store.where("topicMembers", "topicId", topic.str("id")).size() >= topic.integer("maxNumber")) {
                        return Api.fail("该群组已满员");
                    }
                    store.insert("topicMembers", Store.row("topicId", topic.str("id"), "userId", req.str("uid")));
                }
                return Api.ok(null, "加入成功");
            }
        });
        api.route("api/Topic/QuitTopic", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row topic = store.get("topics", req.str("topicId"));
                Store.Row member = topic == null ? null : mark(store, "topicMembers", topic, req.str("uid"));
                if (member == null) {
                    return Api.fail("未加入该群组");
                }
                store.table("topicMembers").remove(member);
                return Api.ok(null, "已退出");
            }
        });
        // A new topic, which carries a group of maxNumber members; imgUrl lists its uploaded images.
        api.route("api/Topic/AddTopics", new Api.Handler() {
            public Object handle(Req req) {
                if (store.get("users", req.str("uid")) == null) {
                    return Api.fail("请先登录");
                }
                if (store.get("topicTags", req.str("tagId")) == null) {
                    return Api.fail("话题标签不存在");
                }
                Store.Row topic = store.insert("topics", Store.row("userId", req.str("uid"), "tagId", req.str("tagId"),
                        "content", req.str("content"), "face", req.str("face"), "createdDate", Store.now(),
                        "browseNumber", 0, "maxNumber", req.integer("maxNumber", 1000),
                        "isGroup", true, "isGood", false, "isHot", false, "isAdmin", false));
                for (String url : req.str("imgUrl").split(",")) {
                    if (!url.isEmpty()) {
                        store.insert("topicImages", Store.row("topicId", topic.str("id"), "imageUrl", url,
                                "createdBy", req.str("uid"), "createdDate", Store.now()));
                    }
                }
                return Api.ok(null, "发表成功");
            }
        });
        api.route("api/Users/AddReport", new Api.Handler() {
            public Object handle(Req req) {
                if (store.get("users", req.str("uid")) == null) {
                    return Api.fail("请先登录");
                }
                store.insert("reports", Store.row("userId", req.str("uid"), "type", req.str("type"),
                        "replyId", req.str("replyId"), "content", req.str("content"), "createdDate", Store.now()));
                return Api.ok(null, "举报成功");
            }
        });
        // The user's review of his finished order ("3"), which the order then keeps; its state becomes "4".
        api.route("api/Orders/CommentOrder", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row order = store.get("orders", req.str("oid"));
                if (order == null || !order.str("userId").equals(req.str("uid")) || !order.str("status").equals("3")) {
                    return Api.fail("该订单不能评价");
                }
                order.put("status", "4");
                order.put("commentContent", req.str("commentContent"));
                order.put("commentScore", req.integer("commentScore", 0));
                order.put("commentDate", Store.now());
                return Api.ok(null, "评论成功");
            }
        });
    }

    /** A topic as the lists show it: its author, its tag and its counts. */
    static Store.Row row(Store store, Store.Row topic) {
        Store.Row user = store.user(topic.str("userId"));
        Store.Row tag = store.get("topicTags", topic.str("tagId"));
        String id = topic.str("id");
        return Store.row("id", id, "userId", topic.str("userId"), "nickName", user.str("nickName"),
                "face", topic.str("face"), "gradeName", user.str("gradeName"), "tagId", topic.str("tagId"),
                "tagName", tag == null ? "" : tag.str("name"), "createdDate", topic.str("createdDate"),
                "content", topic.str("content"), "browseNumber", topic.integer("browseNumber"),
                "collectNumber", store.where("topicFavorites", "topicId", id).size(),
                "commentNumber", store.where("topicComments", "topicId", id).size(),
                "likeNumber", store.where("topicLikes", "topicId", id).size(),
                "isGroup", flag(topic, "isGroup"), "isGood", flag(topic, "isGood"),
                "isHot", flag(topic, "isHot"), "isAdmin", flag(topic, "isAdmin"));
    }

    private static List<Store.Row> rows(Store store, List<Store.Row> topics) {
        List<Store.Row> result = new ArrayList<Store.Row>();
        for (Store.Row t : topics) {
            result.add(row(store, t));
        }
        return result;
    }

    private static boolean flag(Store.Row row, String key) {
        return Boolean.parseBoolean(row.str(key));
    }


    /** The user's row in a table of topic marks (likes, favourites, members), or null. */
    private static Store.Row mark(Store store, String table, Store.Row topic, String uid) {
        for (Store.Row r : store.where(table, "topicId", topic.str("id"))) {
            if (r.str("userId").equals(uid)) {
                return r;
            }
        }
        return null;
    }

    /** Why a user can't act on the topic, or null when he can. */
    private static String refuse(Store store, Store.Row topic, String uid) {
        if (topic == null) {
            return "话题不存在";
        }
        return store.get("users", uid) == null ? "请先登录" : null;
    }



}
