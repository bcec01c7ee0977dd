/* Stand-in backend: the wallet: balance, recharge, points, records, withdrawals, bank binding. */
package server;

class WalletApi {

    static void register(Api api) {
    }
}
