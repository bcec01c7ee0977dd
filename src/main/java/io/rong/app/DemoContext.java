/*
 * Holds one private preferences file for login state and an in-memory contact list keyed by user
 * id. App.onCreate creates the single instance through init, and getInstance returns null until
 * then.
 */
package io.rong.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.app.database.UserInfos;
import io.rong.imlib.model.Group;

/** The login state (one SharedPreferences file) and the chat contacts and groups of the logged-in user. */
public class DemoContext {

    private static DemoContext instance;

    private final SharedPreferences sharedPreferences;
    /**
     * A second insert for the same id replaces that entry but keeps its first position, because a
     * LinkedHashMap keeps insertion order on re-insertion.
     */
    private final Map<String, UserInfos> userInfos = new LinkedHashMap<String, UserInfos>();
    private HashMap<String, Group> groupMap = new HashMap<String, Group>();

    private DemoContext(Context context) {
        sharedPreferences = context.getSharedPreferences("community", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held for the app's life.
        instance = new DemoContext(context.getApplicationContext());
    }

    public static DemoContext getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void insertOrReplaceUserInfos(UserInfos info) {
        userInfos.put(info.getUserid(), info);
    }

    public List<UserInfos> loadAllUserInfos() {
        // A new list is returned, so a caller may change it without touching the map.
        return new ArrayList<UserInfos>(userInfos.values());
    }

    public void deleteUserInfos() {
        userInfos.clear();
    }

    public void setGroupMap(HashMap<String, Group> groupMap) {
        this.groupMap = groupMap;
    }
}
