/*
 * Reads and writes the tile table through one shared instance built on a given SQLHelper. Reads
 * filter on selected and sort by orderId. Writes only insert and number rows by list index, so
 * callers clear the table with deleteAllChannel before saving both lists again. The first instance
 * built on an empty table seeds it from the nav_app_names string array.
 */
package com.example.administrator.community.View.draggridview.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.community.R;
import com.example.administrator.community.View.draggridview.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the home grid's tiles in the database: the user's tiles (selected 1) and the ones put
 * aside (selected 0), each in its saved order. An empty database starts with tiles 1 to 12 on the
 * grid and tile 13, the one that customises it, last.
 */
public class AppManage {

    /**
     * The shared instance; getManage replaces it when called with a different helper.
     */
    private static AppManage manage;

    private final SQLHelper helper;

    private AppManage(SQLHelper helper, Context context) {
        this.helper = helper;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, new String[]{SQLHelper.ID}, null, null, null, null, null);
        // Only the row count matters here, so just the id column is asked for.
        boolean empty = cursor.getCount() == 0;
        cursor.close();
        if (empty) {
            String[] names = context.getResources().getStringArray(R.array.nav_app_names);
            List<App> apps = new ArrayList<App>();
            for (int i = 0; i < names.length; i++) {
                // Ids are 1-based positions in the array: the first name gets id 1, the thirteenth
                // id 13, and all start on the user's grid.
                apps.add(new App(i + 1, names[i], 1));
            }
            saveUserChannel(apps);
        }
    }

    /**
     * synchronized so two threads cannot both see null and each seed an empty table, which would
     * give every tile two rows.
     */
    public static synchronized AppManage getManage(SQLHelper helper, Context context) {
        // The helper is compared by identity, so a new SQLHelper object, even for the same file,
        // builds a new instance and reruns the empty-table check.
        if (manage == null || manage.helper != helper) {
            manage = new AppManage(helper, context);
        }
        return manage;
    }

    public List<App> getUserChannel() {
        return channel(1);
    }

    public List<App> getOtherChannel() {
        return channel(0);
    }

    private ArrayList<App> channel(int selected) {
        ArrayList<App> apps = new ArrayList<App>();
        // Sorting on orderId returns tiles in saved order; cursor column 0 is the id and column 1
        // the name, as listed in the projection.
        Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL,
                new String[]{SQLHelper.ID, SQLHelper.NAME}, SQLHelper.SELECTED + " = ?",
                new String[]{String.valueOf(selected)}, null, null, SQLHelper.ORDERID);
        while (cursor.moveToNext()) {
            apps.add(new App(cursor.getInt(0), cursor.getString(1), selected));
        }
        cursor.close();
        return apps;
    }

    public void deleteAllChannel() {
        helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
    }

    public void saveUserChannel(List<App> apps) {
        save(apps, 1);
    }

    public void saveOtherChannel(List<App> apps) {
        save(apps, 0);
    }

    private void save(List<App> apps, int selected) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int i = 0; i < apps.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(SQLHelper.ID, apps.get(i).getId());
            values.put(SQLHelper.NAME, apps.get(i).getName());
            // orderId is the index in the given list, so user rows and other rows each count from
            // 0.
            values.put(SQLHelper.ORDERID, i);
            values.put(SQLHelper.SELECTED, selected);
            db.insert(SQLHelper.TABLE_CHANNEL, null, values);
        }
    }
}
