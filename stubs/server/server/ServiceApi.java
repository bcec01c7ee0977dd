/* Stand-in backend: EAP services, footprints, follows and fans, counsellor applications. */
package server;

class ServiceApi {

    static void register(Api api) {
    }
}
