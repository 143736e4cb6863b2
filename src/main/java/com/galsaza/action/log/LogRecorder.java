package com.galsaza.action.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the feedback reports whose upload failed, in the app's preferences, until a later upload
 * succeeds and clears them.
 */
public class LogRecorder {
    private static final LogRecorder INSTANCE = new LogRecorder();
    private static final String PREFS = "feedback_log_recorder";
    private static final String KEY = "failed_items";
    private final Gson gson = new Gson();

    public static LogRecorder getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The reports kept so far. */
    public synchronized List<LogInfoItem> getFailedItems() {
        List<LogInfoItem> items = gson.fromJson(prefs().getString(KEY, "[]"),
                new TypeToken<List<LogInfoItem>>() {
                }.getType());
        return items == null ? new ArrayList<LogInfoItem>() : items;
    }

    /** Keeps a report whose upload failed. */
    public synchronized void markFailed(LogInfoItem item) {
        List<LogInfoItem> items = getFailedItems();
        items.add(item);
        prefs().edit().putString(KEY, gson.toJson(items)).apply();
    }

    /** Forgets every kept report. */
    public synchronized void clear() {
        prefs().edit().remove(KEY).apply();
    }
}
