/* Stand-in backend: activities and the nearby map. */
package server;

class EventApi {

    static void register(Api api) {
    }
}
