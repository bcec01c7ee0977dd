/*
 * Both constructors build a GET with no body. They differ only in whether HttpTask adds the stored
 * token, and neither keeps its id or context argument.
 */
package io.rong.app.task;

import android.content.Context;

/** GET request to the backend, with the stored token. */
public class GetTask extends HttpTask {

    public GetTask(int id, Context context, String url) {
        super("GET", url, null, true);
    }

    /** GET request without a token (RequestNormalMore's calls). */
    public GetTask(Context context, String url) {
        super("GET", url, null, false);
    }
}
