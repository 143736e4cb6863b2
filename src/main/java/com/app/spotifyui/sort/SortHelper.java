/*
 * Stores one sort order per list key in the private preference file "spotify_sort" and applies it
 * to a copy of a list's items. getSortOrder falls back to RECENTLY_ADDED for an empty key or one
 * never set, and setSortOrder ignores an empty key. comparator maps each order to a
 * case-insensitive text comparison or a duration comparison. RECENTLY_ADDED and any unknown number
 * get no comparator, so the items keep the order they came in.
 */
package com.app.spotifyui.sort;

import android.content.Context;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The sort orders of the Spotify library lists, kept per list (its key) in the app's preferences:
 * recently added (the service's order), alphabetical, creator, artist, title, duration, album.
 */
public class SortHelper {
    public static final int RECENTLY_ADDED = 0;
    public static final int ALPHABETICAL = 1;
    public static final int CREATOR = 2;
    public static final int ARTIST = 3;
    public static final int TITLE = 4;
    public static final int DURATION = 5;
    public static final int ALBUM = 6;

    public static int getSortOrder(String key) {
        return TextUtils.isEmpty(key) ? RECENTLY_ADDED
                : WAApplication.instance.getSharedPreferences("spotify_sort", Context.MODE_PRIVATE).getInt(key, RECENTLY_ADDED);
    }

    public static void setSortOrder(String key, int order) {
        if (!TextUtils.isEmpty(key)) {
            WAApplication.instance.getSharedPreferences("spotify_sort", Context.MODE_PRIVATE).edit().putInt(key, order).apply();
        }
    }

    /** A copy of the list in the order kept under key (the list itself stays as it is); null for null. */
    public static LPPlayMusicList applySortOrder(String key, LPPlayMusicList list) {
        if (list == null) {
            return null;
        }
        LPPlayMusicList sorted = new LPPlayMusicList();
        sorted.setHeader(list.getHeader());
        sorted.setAccount(list.getAccount());
        sorted.setIndex(list.getIndex());
        // Sorting a new ArrayList leaves the caller's list in its order. A null item list becomes
        // an empty one.
        List<LPPlayItem> items = list.getList() == null ? new ArrayList<>() : new ArrayList<>(list.getList());
        Comparator<LPPlayItem> order = comparator(getSortOrder(key));
        if (order != null) {
            // List.sort is stable, so items with equal keys keep their incoming order.
            items.sort(order);
        }
        sorted.setList(items);
        return sorted;
    }

    private static String text(String s) {
        // Lowercasing with Locale.ROOT makes the comparison case-insensitive whatever the device
        // language is. Null sorts as the empty string, ahead of every name.
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static Comparator<LPPlayItem> comparator(int order) {
        switch (order) {
            case ALPHABETICAL:
            // Alphabetical and title share one comparison by track name.
            case TITLE:
                return Comparator.comparing(i -> text(i.getTrackName()));
            case CREATOR:
                // For Spotify items the creator is the subtitle. Other items fall back to their
                // artist.
                return Comparator.comparing(i -> text(i instanceof SpotifyPlayItem ? ((SpotifyPlayItem) i).getSubTitle() : i.getTrackArtist()));
            case ARTIST:
                return Comparator.comparing(i -> text(i.getTrackArtist()));
            case DURATION:
                // Shortest duration comes first, compared as long values.
                return Comparator.comparingLong(LPPlayItem::getTrackDuration);
            case ALBUM:
                return Comparator.comparing(i -> text(i.getAlbumName()));
            default:
                return null;
        }
    }
}
