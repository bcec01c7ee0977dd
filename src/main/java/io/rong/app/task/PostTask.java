/*
 * Sends its params as a form body by POST and adds the Authorization header when a token is
 * stored.
 */
package io.rong.app.task;

import android.content.Context;

import java.util.Map;

/** POST request to the backend, with the stored token. */
public class PostTask extends HttpTask {

    public PostTask(int id, Context context, String url, Map<String, String> params) {
        super("POST", url, params, true);
    }
}
