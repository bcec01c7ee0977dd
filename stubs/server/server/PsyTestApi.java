/* Stand-in backend: psychological tests. */
package server;

class PsyTestApi {

    static void register(Api api) {
    }
}
