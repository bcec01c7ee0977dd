package com.example.administrator.community;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import io.rong.app.DemoContext;
import io.rong.app.utils.XlzxUtil;

/** Shared by the tests: the stub server's address, waiting for replies, and direct calls to the server. */
public final class TestSupport {

    public static final String SERVER = "http://127.0.0.1:" + System.getProperty("stub.port", "8931") + "/";

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 80000000));

    private TestSupport() {
    }

    /** A mobile number that no earlier test registered. */
    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** Registers a new user on the server with the code it sent; returns the user's id. */
    public static String register(String phone, String password) {
        try {
            call("GET", "api/Users/GetCode?mobile=" + phone, null);
            String code = new JSONObject(call("GET", "sms/" + phone, null)).getString("result");
            Map<String, String> form = new HashMap<String, String>();
            form.put("mobile", phone);
            form.put("password", password);
            form.put("code", code);
            return new JSONObject(call("POST", "api/Users/Register", form)).getJSONObject("result").getString("id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the app in as this user, storing what the login screen stores; returns the user's id. */
    public static String login(String userName, String password) {
        try {
            Map<String, String> form = new HashMap<String, String>();
            form.put("grant_type", "password");
            form.put("username", userName);
            form.put("password", password);
            JSONObject token = new JSONObject(call("POST", "token", form));
            JSONObject user = new JSONObject(call("GET", "api/Users/GetUserInfo/" + token.getString("userId"), null))
                    .getJSONObject("result");
            DemoContext.getInstance().getSharedPreferences().edit()
                    .putString("access_token", token.getString("access_token"))
                    .putString("token_type", token.getString("token_type"))
                    .putString("refresh_token", token.getString("refresh_token"))
                    .putString("USERID", token.getString("userId"))
                    .putString("USER_TYPE", user.getString("userType"))
                    .putString("USER_NICKNAME", user.getString("nickName"))
                    .putString("USER_PORTRAIT", user.getString("face"))
                    .putString("USER_PHONE", user.getString("phone"))
                    .putString("USER_COMPANYID", user.isNull("companyId") ? "0" : user.getString("companyId"))
                    .putString("intent_username", userName)
                    .putString("intent_password", password)
                    .putString("ISLOGIN", "true")
                    .commit();
            return token.getString("userId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new user, registered and logged in; returns the user's id. */
    public static String loginNewUser() {
        String phone = newPhone();
        register(phone, "123456");
        return login(phone, "123456");
    }

    /** Points the app at the stub server that this build started. */
    public static void useServer() {
        XlzxUtil.setServerUrl(SERVER);
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the replies still on their way reach the screens that asked for them (they answer on the
     * main looper): waits until no message has come for 300 ms, so none spills into the next test.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        try {
            while (System.currentTimeMillis() < end) {
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    quietSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - quietSince > 300) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A request straight to the stub server (to set up or check its data), returning the body. */
    public static String call(String method, String path, Map<String, String> form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
