/*
 * Helpers for Robolectric tests that run the app's screens against a local stub HTTP server. The
 * static `call` method carries every direct request to that server. `register`, `login` and the
 * short JSON helpers build on it to seed or check server data, and `login` also writes the app's
 * shared preferences the way a signed-in session would. `waitFor` and `settle` drive the main
 * looper, because the screens receive their replies there. The remaining methods find views,
 * adapters, dialogs, pickers and started Intents on the screens under test.
 */
package com.example.administrator.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.app.DemoContext;
import io.rong.app.utils.XlzxUtil;

/** Shared by the tests: the stub server's address, waiting for replies, direct calls to the server, and the screens' common steps. */
public final class TestSupport {

    /**
     * The port comes from the system property `stub.port`, falling back to 8931; every direct call
     * and `useServer` use this one base URL, which ends in a slash so paths are appended without
     * one.
     */
    public static final String SERVER = "http://127.0.0.1:" + System.getProperty("stub.port", "8931") + "/";

    /**
     * The start value is the clock in milliseconds modulo 80000000, so it is below 80,000,000 and
     * still fits in eight digits after many increments; being atomic, each increment is unique
     * within one run even across threads.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 80000000));

    private TestSupport() {
    }

    /** A mobile number that no earlier test registered. */
    public static String newPhone() {
        // Example: if the counter was 12345678, the increment gives 12345679 and the result is
        // "13912345679"; `%08d` pads small values, so 42 becomes "13900000042", always eleven
        // characters.
        return "139" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** Registers a new user on the server with the code it sent; returns the user's id. */
    public static String register(String phone, String password) {
        try {
            // Makes the server issue a verification code for this number; the reply is ignored.
            call("GET", "api/Users/GetCode?mobile=" + phone, null);
            // Reads back the code that the stub recorded for this number, so registration passes
            // the server's code check without a real SMS.
            String code = new JSONObject(call("GET", "sms/" + phone, null)).getString("result");
            Map<String, String> form = new HashMap<String, String>();
            form.put("mobile", phone);
            form.put("password", password);
            form.put("code", code);
            // The registration reply nests the new user under "result", and the id is a string
            // field there.
            return new JSONObject(call("POST", "api/Users/Register", form)).getJSONObject("result").getString("id");
        } catch (Exception e) {
            // Network and JSON errors are turned into `AssertionError`, so callers need no checked
            // exceptions and the test fails at this point.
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
            // A password-grant token request; its reply supplies the access, refresh and type
            // fields and the user id used below.
            JSONObject token = new JSONObject(call("POST", "token", form));
            // The profile is fetched by the id from the token reply, to fill the user fields of
            // the preferences.
            JSONObject user = new JSONObject(call("GET", "api/Users/GetUserInfo/" + token.getString("userId"), null))
                    .getJSONObject("result");
            // `commit` writes synchronously, so a screen built right after this call already reads
            // the new values. A JSON null `companyId` is stored as "0" rather than read as a
            // string.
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
        // Every new user gets the fixed password "123456", which tests use again when they log in
        // a second time.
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
        // The deadline is checked only after the condition, so a condition that becomes true on
        // the last pass still succeeds.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                // Runs every message queued on the main looper, including server replies posted
                // there, before the condition is looked at.
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                // The short sleep gives background request threads time to finish and post their
                // results.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // An `AssertionError`, whether the timeout or one thrown by the condition, is passed
            // on unwrapped so its message stays visible; other exceptions are wrapped.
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
        // A hard limit of 10 seconds: if messages keep arriving, the method returns quietly at the
        // limit instead of failing.
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        try {
            while (System.currentTimeMillis() < end) {
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    // Any work done restarts the quiet period. Example: messages handled at 0 ms
                    // and 100 ms mean a return at about 400 ms or later.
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
            // A null form sends no body, as for the GET calls; otherwise the pairs are URL-encoded
            // in UTF-8, joined with "&" in the map's iteration order, and sent as a form post.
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
            // For status 400 and above the error stream is read, so the body of a refusal is still
            // returned to the caller for checking.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // A null stream gives an empty string; `read` returns -1 at the end, which ends the
            // loop.
            while (in != null && (n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the screen's TextView with this id. */
    public static String text(Activity activity, int id) {
        // Throws if the id is missing or the view is not a `TextView`.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id inside the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's TextView with this id, which must be there, shows the text. */
    public static void waitForText(final Activity activity, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A missing view throws inside the condition, which `waitFor` wraps and fails at
                // once; use `waitForShown` for views that appear later.
                return text.equals(text(activity, id));
            }
        });
    }

    /** Waits until the screen holds a TextView with this id (it may come later) that shows the text. */
    public static void waitForShown(Activity activity, int id, String text) {
        waitForShown(activity.getWindow().getDecorView(), id, text);
    }

    /** Waits until the view holds a TextView with this id (it may come later) that shows the text. */
    public static void waitForShown(final View view, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The null check keeps polling while the view is not yet built, instead of
                // failing.
                return view.findViewById(id) != null && text.equals(text(view, id));
            }
        });
    }

    /** Waits until the latest toast shows the text. */
    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts: if that toast already shows the text from an
                // earlier step, this returns at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the screen is finishing. */
    public static void waitFinishing(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for the screen to start another; returns its Intent. */
    public static Intent started(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The peek leaves the Intent queued, so the `get` below returns the same one and
                // consumes it; calling this twice returns successive started screens in order.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next Intent that the screen has started, or null; does not wait. */
    public static Intent next(Activity activity) {
        // Consumes the Intent, so a second call returns the one after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Creates, starts and resumes the screen with this Intent. */
    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        // `setup` runs create, start, resume and makes the screen visible, so views and their
        // first requests exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen, turned to the My tab. */
    public static NavbarActivity openMyTab() {
        NavbarActivity main = Robolectric.buildActivity(NavbarActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.navbar_my)).performClick();
        // Runs the fragment switch started by the tab click at once; without it the My fragment is
        // not yet attached.
        main.getSupportFragmentManager().executePendingTransactions();
        // The My fragment has child fragments of its own, committed separately, which must also
        // run before its views can be looked up.
        main.getSupportFragmentManager().findFragmentByTag("my").getChildFragmentManager().executePendingTransactions();
        return main;
    }

    /** The list inside the screen's pull-to-refresh list with this id. */
    public static ListView list(Activity activity, int id) {
        // The pull-to-refresh widget is a wrapper; the real `ListView` is its refreshable view.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The list's own adapter, inside the pull-to-refresh header and footer. */
    public static BaseAdapter rows(ListView list) {
        // The list's adapter is wrapped in a `HeaderViewListAdapter` for the widget's header and
        // footer views; the cast unwraps it to the screen's own adapter.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The own adapter of the list inside the pull-to-refresh list. */
    public static BaseAdapter rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    /** The ids of the adapter's items (their getId()), headers left out. */
    public static List<String> ids(Adapter adapter) throws Exception {
        // Each item's `getId` is called by reflection, so any item type works as long as it has a
        // public `getId` returning a String.
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null) {
                // A null item is skipped; an item without `getId` throws `NoSuchMethodException`
                // to the caller.
                ids.add((String) item.getClass().getMethod("getId").invoke(item));
            }
        }
        return ids;
    }

    /** What a pull from the start (refresh) or from the end (more) does: the view's listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase view, boolean fromEnd) throws Exception {
        // Reads the library's private listener field by reflection and calls it directly, so the
        // load runs without a touch gesture or scroll animation; a null field fails with
        // `NullPointerException`.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
        if (fromEnd) {
            listener.onPullUpToRefresh(view);
        } else {
            listener.onPullDownToRefresh(view);
        }
    }

    /** The date this many days from today, as "yyyy-MM-dd". */
    public static String day(int offset) {
        Calendar day = Calendar.getInstance();
        // `Calendar.add` carries over month and year, so offset 1 on the last day of a month gives
        // the first day of the next month.
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
    }

    /** Turns to the day's tab and waits until its table has loaded and the cell shows the state. */
    public static GridView table(final FragmentActivity a, int dayIndex, final int position, final String state) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(dayIndex).select();
        // The tab index doubles as the day offset: tab 0 is today, tab 2 is the day after
        // tomorrow.
        final String date = day(dayIndex);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fl);
                // The date check makes sure the fragment is the one for the newly selected day,
                // not the previous tab's fragment that is still shown.
                if (f == null || f.getView() == null || !date.equals(text(f.getView(), R.id.table_date))) {
                    return false;
                }
                GridView grid = (GridView) f.getView().findViewById(R.id.table_grid);
                // Builds a fresh cell view for the position from the adapter and checks that its
                // text contains the state.
                return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString().contains(state);
            }
        });
        // Looks the grid up again after the wait, since the fragment found inside the condition
        // may have been replaced.
        return (GridView) a.getSupportFragmentManager().findFragmentById(R.id.fl).getView().findViewById(R.id.table_grid);
    }

    /** Waits for a pay password dialog other than the last one, types the password and confirms. */
    public static AlertDialog enterPayPassword(final AlertDialog last, String password) {
        // Passing the dialog from the previous call skips that one, which may still be the latest;
        // null accepts any showing dialog.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != last && d.isShowing();
            }
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(password);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returned so the next call can pass it as `last`.
        return d;
    }

    /** Taps the last (add) cell of the screen's picture grid, then this choice of the picture dialog. */
    public static void choose(Activity activity, int grid, int choice) {
        GridView cells = (GridView) activity.findViewById(grid);
        // The add cell is the adapter's last position; a fresh view is built for it, and the click
        // reaches the listener that `getView` attaches to its image.
        int last = cells.getAdapter().getCount() - 1;
        cells.getAdapter().getView(last, null, cells).findViewById(R.id.item_grida_image).performClick();
        // The picture dialog is taken to be the most recently shown dialog, and the choice is an
        // id inside it.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** Puts the device's one photo in the media store, where the album picker finds it. */
    public static void albumPhoto(Activity activity) throws Exception {
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
        // Inserting the row makes the resolver assign a file path, read back from the DATA column,
        // where the picture file is then written.
        Uri saved = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        Cursor file = activity.getContentResolver().query(saved, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        file.moveToFirst();
        picture(file.getString(0));
        file.close();
    }

    /** The camera that the screen started writes its photo where it was told and reports success. */
    public static void camera(Activity activity) throws Exception {
        // Consumes the screen's latest start-for-result, which is taken to be the camera request.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Delivers `RESULT_OK` with null data, so the screen has to use the file it named in
        // `EXTRA_OUTPUT`, which now exists.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Writes a small picture to this file. */
    public static void picture(String path) throws Exception {
        // Creates missing folders first, so paths inside empty storage work; an existing file is
        // overwritten.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        // A blank 40x30 ARGB bitmap written as PNG, just enough to be a decodable image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** A form of these keys and values, given in turn. */
    public static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        // Pairs are read two at a time; an odd count throws on the last key, and a repeated key
        // keeps its later value. Example: ("a","1","b","2") gives {a=1, b=2}.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A form posted straight to the server; returns its reply. */
    public static JSONObject post(String path, String... keysAndValues) throws Exception {
        return new JSONObject(call("POST", path, map(keysAndValues)));
    }

    /** A form posted straight to the server; returns the reply's body as it came, unread. */
    public static String postRaw(String path, String... keysAndValues) {
        // For replies that may not be JSON, or that are compared as plain text.
        return call("POST", path, map(keysAndValues));
    }

    /** A GET straight to the server; returns its reply. */
    public static JSONObject get(String path) throws Exception {
        return new JSONObject(call("GET", path, null));
    }

    /** The "result" list of a GET straight to the server. */
    public static JSONArray result(String path) throws Exception {
        // Throws `JSONException` if "result" is not an array.
        return get(path).getJSONArray("result");
    }

    /** The user as the server holds him. */
    public static JSONObject user(String id) throws Exception {
        // Used to compare screens with the server's current balance and points.
        return get("api/Users/GetUserInfo/" + id).getJSONObject("result");
    }

    /** The code that the server last sent to this phone. */
    public static String sms(String phone) throws Exception {
        // The stub records codes per phone; this reads the latest without going through the app.
        return get("sms/" + phone).getString("result");
    }
}
