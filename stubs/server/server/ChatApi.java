/* Stand-in backend: the chat endpoints: IM tokens, friendship and appointment checks, chat logs. */
package server;

class ChatApi {

    static void register(Api api) {
    }
}
