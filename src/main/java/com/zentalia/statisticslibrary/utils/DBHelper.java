/*
 * Opens one shared SQLite database with three tables: a queue of event reports and two step logs,
 * one for the BLE and one for the direct network-config session. The table names are
 * package-visible so StatisticsDBHelper can query them by name.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database: queued events, and the steps of the BLE and direct network-config
 * sessions under way.
 */
public class DBHelper extends SQLiteOpenHelper {
    static final String EVENTS = "local_event";
    static final String BLE_STEPS = "ble_model";
    static final String DIRECT_STEPS = "direct_model";
    private static DBHelper instance;

    private DBHelper(Context context) {
        // Version 1 with an empty onUpgrade: raising this number leaves existing tables exactly as
        // they are.
        super(context, "statistics.db", null, 1);
    }

    public static synchronized DBHelper me(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton outlives any activity passed in.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + EVENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, report_content TEXT, report_type TEXT, report_date TEXT)");
        db.execSQL("CREATE TABLE " + BLE_STEPS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, level TEXT, module TEXT, payload TEXT, time TEXT)");
        db.execSQL("CREATE TABLE " + DIRECT_STEPS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, level TEXT, module TEXT, payload TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
