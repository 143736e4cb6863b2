package com.galsaza.utils;

import android.content.Context;

import com.galsaza.model.AlbumInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lpms.core.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/** The tracks of the recently played list, kept in the app's preferences as JSON, newest first. */
public class AlbumRepository {
    private static final String PREFS = "recently_played";
    private static final String KEY = "albums";

    /** The stored tracks; an empty list when there are none. */
    public static synchronized List<AlbumInfo> getAllAlbums() {
        String json = AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        List<AlbumInfo> albums = json == null ? null
                : new Gson().<List<AlbumInfo>>fromJson(json, new TypeToken<ArrayList<AlbumInfo>>() { }.getType());
        return albums == null ? new ArrayList<>() : albums;
    }

    /** Records a track that a My Music page starts: first in the list, and only there. */
    public static synchronized void add(AlbumInfo album) {
        List<AlbumInfo> albums = getAllAlbums();
        removeFrom(albums, album);
        albums.add(0, album);
        save(albums);
    }

    /** Removes a track (matched by play URI and title) from the list. */
    public static synchronized void remove(AlbumInfo album) {
        List<AlbumInfo> albums = getAllAlbums();
        removeFrom(albums, album);
        save(albums);
    }

    private static void removeFrom(List<AlbumInfo> albums, AlbumInfo album) {
        for (int i = 0; i < albums.size(); i++) {
            AlbumInfo a = albums.get(i);
            if (equal(a.playUri, album.playUri) && equal(a.title, album.title)) {
                albums.remove(i);
                break;
            }
        }
    }

    private static void save(List<AlbumInfo> albums) {
        AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(albums)).apply();
    }

    /** The play queue for a list of the stored tracks: the same tracks, in order, as a new list. */
    public static List<AlbumInfo> buildQueue(List<AlbumInfo> albums) {
        return new ArrayList<>(albums);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
