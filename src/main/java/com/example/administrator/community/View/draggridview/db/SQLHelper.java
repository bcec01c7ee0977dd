/*
 * Opens or creates app.db at version 1 and creates the tile table on first use. The column-name
 * constants are shared with AppManage, so its queries and this schema agree.
 */
package com.example.administrator.community.View.draggridview.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The feature grid's database: one row a tile, selected 1 for the user's own tiles, in orderId order. */
public class SQLHelper extends SQLiteOpenHelper {

    public static final String TABLE_CHANNEL = "channel";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ORDERID = "orderId";
    public static final String SELECTED = "selected";

    public SQLHelper(Context context) {
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the table's own autoincrement key, so id, a tile's number, is not unique and
        // repeated inserts of one tile all succeed.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ID + " INTEGER, " + NAME + " TEXT, " + ORDERID + " INTEGER, " + SELECTED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
