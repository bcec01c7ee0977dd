/* Stand-in backend: articles. */
package server;

class ArticleApi {

    static void register(Api api) {
    }
}
