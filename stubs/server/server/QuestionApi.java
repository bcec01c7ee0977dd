/* Stand-in backend: questions and answers. */
package server;

class QuestionApi {

    static void register(Api api) {
    }
}
