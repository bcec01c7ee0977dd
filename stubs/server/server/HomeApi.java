/* Stand-in backend: the home screen's ads and recommended test, and the config pages. */
package server;

class HomeApi {

    static void register(Api api) {
    }
}
