/* Stand-in backend: the auctions of consulting time. */
package server;

class AuctionApi {

    static void register(Api api) {
    }
}
