/*
 * Builds a DELETE that carries the stored token; this constructor does not use its id and context
 * arguments.
 */
package io.rong.app.task;

import android.content.Context;

import java.util.Map;

/** DELETE request to the backend, with the stored token. */
public class DeleteTask extends HttpTask {

    public DeleteTask(int id, Context context, String url, Map<String, String> params) {
        super("DELETE", url, params, true);
    }
}
