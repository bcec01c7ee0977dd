/*
 * Sends its params as a form body by POST, with no Authorization header whatever token is stored.
 */
package io.rong.app.task;

import android.content.Context;

import java.util.Map;

/** POST request to the backend, without a token. */
public class LoginTask extends HttpTask {

    public LoginTask(int id, Context context, String url, Map<String, String> params) {
        super("POST", url, params, false);
    }
}
