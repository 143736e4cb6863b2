/*
 * Keeps the history in a static in-memory list, mirrored to a private preference file as one JSON
 * string under "items". Call load first to fill memory from disk. add, remove and clear then
 * change memory and write the whole list back. Every public method is synchronized on the class,
 * so the list is never changed by two callers at once.
 */
package com.app.spotify.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.spotify.session.SpotifySession;
import com.galsaza.app.WAApplication;
import com.google.gson.reflect.TypeToken;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The Spotify items the user opened from search results, newest first, at most 20, kept in the
 * app's preferences.
 */
public class SearchHistory {
    private static final String PREFS = "spotify_search_history";
    private static final int MAX = 20;
    private static final List<SpotifyPlayItem> items = new ArrayList<>();

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the kept items. */
    public static synchronized void load() {
        // A null parse result is handled below and leaves the list empty.
        List<SpotifyPlayItem> saved = JsonUtils.fromJsonList(prefs().getString("items", ""),
                new TypeToken<List<SpotifyPlayItem>>() {
                });
        items.clear();
        if (saved != null) {
            items.addAll(saved);
        }
    }

    private static void save() {
        prefs().edit().putString("items", JsonUtils.toJson(items)).apply();
    }

    /** The kept items as one list; null when there are none. */
    public static synchronized LPPlayMusicList getHistory() {
        // Callers get a shallow copy of the items, so changing the returned list leaves the kept
        // history alone.
        if (items.isEmpty()) {
            return null;
        }
        SpotifyHeader header = new SpotifyHeader();
        header.setMediaSource("ZentaliaSpotify");
        header.setHeadTitle("Recent searches");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(new ArrayList<>(items));
        list.setAccount(SpotifySession.getAccount());
        return list;
    }

    /** Puts the item first (once). */
    public static synchronized void add(SpotifyPlayItem item) {
        if (item == null) {
            return;
        }
        // Removing entries with the same track id first keeps each id in the list once. A null id
        // removes nothing, so items without an id can repeat.
        removeId(item.getTrackId());
        // The JSON round trip builds a separate object. Clearing its parent item keeps the parent
        // out of the saved JSON.
        SpotifyPlayItem copy = JsonUtils.fromJson(JsonUtils.toJson(item), SpotifyPlayItem.class);
        copy.setFatherItem(null);
        items.add(0, copy);
        // Trimming from the end drops the oldest entries. For example, adding a 21st item removes
        // the one at index 20.
        while (items.size() > MAX) {
            items.remove(items.size() - 1);
        }
        save();
    }

    public static synchronized void remove(SpotifyPlayItem item) {
        if (item != null) {
            removeId(item.getTrackId());
            save();
        }
    }

    public static synchronized void clear() {
        items.clear();
        save();
    }

    private static void removeId(String id) {
        // Walking backward lets remove(i) run without skipping the element that shifts into the
        // removed slot.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (id != null && id.equals(items.get(i).getTrackId())) {
                items.remove(i);
            }
        }
    }
}
