/*
 * Runs one backend request on a shared thread pool and reports back on the main thread. execute
 * queues send; send fills result and returns whether the status was 2xx; then the matching
 * callback is posted to the main looper. Subclasses choose only the method and whether the stored
 * token is sent, and callers read result inside their callbacks.
 */
package io.rong.app.task;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.app.DemoContext;
import io.rong.app.utils.XlzxUtil;

/**
 * One request to the backend: sent off the main thread, its body kept in {@link #result}
 * (also for a failed status), then the success or failure callback on the main thread.
 */
public abstract class HttpTask {

    /**
     * A cached pool starts a new thread whenever none is idle, so requests running at the same
     * time never wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * This is written on the pool thread before the callback is posted, so the callback, running
     * on the main thread, sees the value.
     */
    public String result;

    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final boolean authorized;

    HttpTask(String method, String path, Map<String, String> params, boolean authorized) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.authorized = authorized;
    }

    public void execute(final Runnable onSuccess, final Runnable onFailure) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = send();
                MAIN.post(ok ? onSuccess : onFailure);
            }
        });
    }

    private boolean send() {
        HttpURLConnection connection = null;
        try {
            // XlzxUtil.setServerUrl makes the root end in "/", so "/api/x" and "api/x" both become
            // root plus "api/x", with a single slash.
            String relative = path.startsWith("/") ? path.substring(1) : path;
            connection = (HttpURLConnection) new URL(XlzxUtil.HTTP_MAIN_URL + relative).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (authorized) {
                SharedPreferences sp = DemoContext.getInstance().getSharedPreferences();
                String token = sp.getString("access_token", "");
                // An empty stored token sends no header. When no token_type is stored the scheme
                // defaults to "bearer", so a token t1 is sent as "bearer t1".
                if (token.length() > 0) {
                    connection.setRequestProperty("Authorization", sp.getString("token_type", "bearer") + " " + token);
                }
            }
            // Only POST writes a form body, sent as UTF-8 with a matching Content-Type.
            if (method.equals("POST")) {
                byte[] body = form(params).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // getInputStream throws for statuses of 400 and above, so the error stream is read
            // instead, and a failed reply's body still reaches result.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            result = in == null ? null : read(in);
            // A 3xx or error status keeps its body in result but still counts as a failure.
            return status >= 200 && status < 300;
        } catch (Exception e) {
            // Any exception, a timeout included, clears result, and callers read a null result as
            // no reply at all.
            result = null;
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String form(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are skipped. Iterating a=1, b=null, c="x y" gives "a=1&c=x+y", with
                // "&" written only between pairs.
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // All bytes are collected before decoding, so a multi-byte character split across two
        // 4096-byte reads still decodes correctly.
        return bytes.toString("UTF-8");
    }
}
