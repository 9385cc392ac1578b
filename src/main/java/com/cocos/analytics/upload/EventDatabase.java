package com.cocos.analytics.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stored events, one row each, in SQLite in CAAgent's context. Row ids only grow, so the rows
 * an upload read are those up to the last id it read.
 */
public final class EventDatabase {
    private static SQLiteDatabase database = null;

    /**
     * Opens the database; leaves it closed while CAAgent has no context.
     */
    public static synchronized void init() {
        Context context = CAAgent.sharedInstance().getContext();
        if (context == null) return;
        database = new SQLiteOpenHelper(context, "cocos_analytics.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    static synchronized boolean isOpen() {
        return database != null && database.isOpen();
    }

    static synchronized void insert(String type, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        database.insert("events", null, values);
    }

    static synchronized long getRecordCount() {
        return DatabaseUtils.queryNumEntries(database, "events");
    }

    /**
     * Adds each stored event to events, oldest first, and returns the last id read, or 0 with none.
     */
    static synchronized long readRecords(JSONArray events) {
        long lastId = 0;
        Cursor cursor = database.query("events", new String[]{"id", "data"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                lastId = cursor.getLong(0);
                try {
                    events.put(new JSONObject(new String(cursor.getBlob(1), "UTF-8")));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } finally {
            cursor.close();
        }
        return lastId;
    }

    static synchronized void deleteRecords(long lastId) {
        database.delete("events", "id <= ?", new String[]{String.valueOf(lastId)});
    }
}
