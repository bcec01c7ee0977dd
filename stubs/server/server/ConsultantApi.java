/* Stand-in backend: consultants, organisations, experts, categories and cities. */
package server;

class ConsultantApi {

    static void register(Api api) {
    }
}
