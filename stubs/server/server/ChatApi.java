/* Stand-in backend: the chat endpoints: IM tokens, friendship and appointment checks, chat logs. */
package server;

class ChatApi {

    static void register(Api api) {
        api.route("api/Users/GetToken", new Api.Handler() {
            public Object handle(Req req) {
                // The IM stand-in recovers the user id from a token of the form "uid:<id>".
                return Api.ok(Store.row("token", "uid:" + req.str("uid")));
            }
        });
    }
}
