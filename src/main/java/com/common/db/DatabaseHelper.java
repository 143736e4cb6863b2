/*
 * Each openDatabase call builds a new helper through the private constructor and returns its
 * writable database.
 */
package com.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's own SQLite database (app.db), creating it on first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "app.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade when an older database is next opened.
     */
    private static final int VERSION = 1;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static SQLiteDatabase openDatabase(Context context) {
        return new DatabaseHelper(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
