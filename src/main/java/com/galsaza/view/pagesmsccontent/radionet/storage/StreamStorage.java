package com.galsaza.view.pagesmsccontent.radionet.storage;

import android.content.Context;

import com.galsaza.model.OpenNetWorkStream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Keeps the user's network streams (title and URL) in the app's preferences, as JSON. */
public class StreamStorage {
    private static final String PREFS = "network_streams";
    private static final String KEY = "streams";

    /** The saved streams, in the order saved; null without a context. */
    public static List<OpenNetWorkStream> load(Context context) {
        if (context == null) {
            return null;
        }
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        List<OpenNetWorkStream> list = json == null ? null
                : new Gson().<List<OpenNetWorkStream>>fromJson(json, new TypeToken<ArrayList<OpenNetWorkStream>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Replaces the saved streams with the given list; null saves an empty list. */
    public static void save(Context context, List<OpenNetWorkStream> streams) {
        if (context == null) {
            return;
        }
        String json = new Gson().toJson(streams == null ? new ArrayList<OpenNetWorkStream>() : streams);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, json).apply();
    }
}
