/* Stand-in backend: the My tab's endpoints: profile, settings, security, system messages, other users. */
package server;

class ProfileApi {

    static void register(Api api) {
    }
}
