/*
 * Stand-in backend: articles. Table "articles" {id, userId, typeId, title, summary, content,
 * imageUrl (comma list of upload paths), isShortSententce, isVideo, isRecommend, likeNumber,
 * createdDate}; "articleTypes" {id, typeName}; "articleLikes" and "articleFavorites" {articleId,
 * userId}. Recommended reading lists the articles marked isRecommend; new articles are not marked.
 */
package server;

import java.util.ArrayList;
import java.util.List;

class ArticleApi {

    static void register(Api api) {
        final Store store = api.store;
        // A consultant's articles (no short sentences), newest first.
        api.route("api/Article/GetMyArticle", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row article : mine(store, req.str("uid"), false)) {
                    rows.add(Store.row("id", article.str("id"), "userId", article.str("userId"),
                            "typeId", article.str("typeId"), "title", article.str("title"),
                            "imageUrl", firstImage(article), "createdDate", article.str("createdDate")));
                }
                return Api.ok(Store.page(rows, req));
            }
        });
        // A user's articles, newest first; the short sentences too when isShort is "true".
        api.route("api/Article/GetMyArticles", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row article : mine(store, req.str("uid"), "true".equals(req.str("isShort")))) {
                    rows.add(Store.row("id", article.str("id"), "title", article.str("title"),
                            "isShortSententce", article.str("isShortSententce"),
                            "isRecommend", article.str("isRecommend"), "isVideo", article.str("isVideo"),
                            "imageUrl", firstImage(article), "createdDate", article.str("createdDate"),
                            "summary", article.str("summary"), "content", article.str("content"),
                            "likeNumber", article.integer("likeNumber")));
                }
                return Api.ok(Store.page(rows, req));
            }
        });
        api.route("api/Article/GetArticleType", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row type : store.table("articleTypes")) {
                    rows.add(Store.row("id", type.integer("id"), "typeName", type.str("typeName")));
                }
                return Api.ok(rows);
            }
        });
        // The recommended articles of one type (typeId "0": all) whose title, summary or text holds
        // the keyword (when one is given), newest first.
        api.route("api/Article/GetRecommendArticles", new Api.Handler() {
            public Object handle(Req req) {
                String typeId = req.str("typeId");
                String keyword = req.str("keyword").trim();
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row article : Store.newestFirst(store.where("articles", "isRecommend", true))) {
                    if ((typeId.isEmpty() || typeId.equals("0") || typeId.equals(article.str("typeId")))
                            && (article.str("title") + article.str("summary") + article.str("content")).contains(keyword)) {
                        rows.add(Store.row("id", article.str("id"), "userId", article.str("userId"),
                                "typeId", article.str("typeId"), "title", article.str("title"),
                                "summary", article.str("summary"), "content", article.str("content"),
                                "imageUrl", firstImage(article), "isRecommend", article.str("isRecommend"),
                                "isShortSententce", article.str("isShortSententce"), "isVideo", article.str("isVideo"),
                                "likeNumber", article.integer("likeNumber"), "createdDate", article.str("createdDate")));
                    }
                }
                return Api.ok(Store.page(rows, req));
            }
        });
        // One article with its author, its images and whether the caller (uid) likes and keeps it.
        api.route("api/Article/GetArticleInfo/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row article = store.get("articles", req.str("id"));
                if (article == null) {
                    return Api.fail("文章不存在");
                }
                Store.Row author = store.get("users", article.str("userId"));
                List<Store.Row> images = new ArrayList<Store.Row>();
                for (String path : article.str("imageUrl").split(",")) {
                    if (!path.trim().isEmpty()) {
                        images.add(Store.row("articleId", article.str("id"), "imagesUrl", path.trim()));
                    }
                }
                return Api.ok(Store.row("userId", article.str("userId"), "title", article.str("title"),
                        "summary", article.str("summary"), "content", article.str("content"),
                        "createdDate", article.str("createdDate"), "articleImages", images,
                        "face", author == null ? "" : author.str("face"),
                        "nickName", author == null ? null : author.str("nickName"),
                        "isVideo", article.str("isVideo"), "isShortSententce", article.str("isShortSententce"),
                        "isRecommend", article.str("isRecommend"), "isAdmin", "false",
                        "isLike", mark(store, "articleLikes", article.str("id"), req.str("uid")) == null ? "0" : "1",
                        "isFavorite", mark(store, "articleFavorites", article.str("id"), req.str("uid")) == null ? "0" : "1"));
            }
        });
        // A like, once per user; it counts in the article's likeNumber.
        api.route("api/Article/AddArticleLike", new Api.Handler() {
            public Object handle(Req req) {
                Object refused = refuse(store, req, "articleLikes", "你已点赞过");
                if (refused != null) {
                    return refused;
                }
                Store.Row article = store.get("articles", req.str("articleId"));
                article.put("likeNumber", article.integer("likeNumber") + 1);
                store.insert("articleLikes", Store.row("articleId", req.str("articleId"), "userId", req.str("userId")));
                return Api.ok(null, "点赞成功");
            }
        });
        api.route("api/Article/AddArticleFavorite", new Api.Handler() {
            public Object handle(Req req) {
                Object refused = refuse(store, req, "articleFavorites", "已收藏");
                if (refused != null) {
                    return refused;
                }
                store.insert("articleFavorites", Store.row("articleId", req.str("articleId"), "userId", req.str("userId")));
                return Api.ok(null, "收藏成功");
            }
        });
        api.route("api/Users/DelArticleFavorite/{id}", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row favorite = mark(store, "articleFavorites", req.str("id"), req.str("uid"));
                if (favorite == null) {
                    return Api.fail("未收藏");
                }
                store.table("articleFavorites").remove(favorite);
                return Api.ok(null, "已取消收藏");
            }
        });
        // The user's favourite articles, the latest kept first.
        api.route("api/Users/GetArticleFavorite", new Api.Handler() {
            public Object handle(Req req) {
                List<Store.Row> rows = new ArrayList<Store.Row>();
                for (Store.Row favorite : Store.newestFirst(store.where("articleFavorites", "userId", req.str("uid")))) {
                    Store.Row article = store.get("articles", favorite.str("articleId"));
                    rows.add(Store.row("articleId", article.str("id"), "imageUrl", firstImage(article),
                            "title", article.str("title"), "summary", article.str("summary"),
                            "content", article.str("content"), "likeNumber", article.integer("likeNumber")));
                }
                return Api.ok(Store.page(rows, req));
            }
        });
        // A shared article earns its sharer one point of experience.
        api.route("api/Article/ForwardingArticle", new Api.Handler() {
            public Object handle(Req req) {
                Store.Row user = store.get("users", req.str("uid"));
                if (user == null) {
                    return Api.fail("用户不存在");
                }
                user.put("experience", user.integer("experience") + 1);
                return Api.ok(null);
            }
        });
        // A new article of the user, or a short sentence (its title alone); it is not recommended.
        api.route("api/Article/AddArticle", new Api.Handler() {
            public Object handle(Req req) {
                if (store.get("users", req.str("userId")) == null) {
                    return Api.fail("用户不存在");
                }
                if (req.str("title").trim().isEmpty()) {
                    return Api.fail("内容不能为空");
                }
                boolean isShort = "true".equals(req.str("isShortSententce"));
                store.insert("articles", Store.row("userId", req.str("userId"),
                        "typeId", isShort ? "" : req.str("typeId"), "title", req.str("title"),
                        "summary", isShort ? "" : req.str("summary"), "content", isShort ? "" : req.str("content"),
                        "imageUrl", isShort ? "" : req.str("imageUrl"), "isShortSententce", isShort,
                        "isVideo", false, "isRecommend", false, "likeNumber", 0, "createdDate", Store.now()));
                return Api.ok(null, "发布成功");
            }
        });
    }

    /** This user's like or favourite of this article, or null. */
    private static Store.Row mark(Store store, String table, String articleId, String userId) {
        for (Store.Row row : store.where(table, "articleId", articleId)) {
            if (row.str("userId").equals(userId)) {
                return row;
            }
        }
        return null;
    }

    /** Why the like or favourite (articleId, userId) can't be added, or null when it can. */
    private static Object refuse(Store store, Req req, String table, String again) {
        if (store.get("articles", req.str("articleId")) == null) {
            return Api.fail("文章不存在");
        }
        if (store.get("users", req.str("userId")) == null) {
            return Api.fail("用户不存在");
        }
        return mark(store, table, req.str("articleId"), req.str("userId")) == null ? null : Api.fail(again);
    }

    private static List<Store.Row> mine(Store store, String userId, boolean withShort) {
        List<Store.Row> found = new ArrayList<Store.Row>();
        for (Store.Row article : Store.newestFirst(store.where("articles", "userId", userId))) {
            if (withShort || !"true".equals(article.str("isShortSententce"))) {
                found.add(article);
            }
        }
        return found;
    }

    /** The article's first image, or "". */
    static String firstImage(Store.Row article) {
        return article.str("imageUrl").split(",")[0].trim();
    }
}
