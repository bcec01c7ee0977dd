/* Stand-in backend: the account endpoints: register, SMS codes, users, passwords, third-party users. */
package server;

class AccountApi {

    static void register(Api api) {
    }
}
