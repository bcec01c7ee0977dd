/* Stand-in backend: the community's topic endpoints. */
package server;

class CommunityApi {

    static void register(Api api) {
    }
}
