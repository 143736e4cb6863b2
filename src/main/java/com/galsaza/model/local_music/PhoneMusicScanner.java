package com.galsaza.model.local_music;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the phone's own music from the media store, a range of tracks at a time. */
public class PhoneMusicScanner {

    /**
     * The music tracks from index from (inclusive) to to (exclusive), in media-store order: each
     * track's id mapped to its title. Empty when the store can't be read (e.g. no permission).
     */
    public static Map<String, String> load(Context context, int from, int to) {
        Map<String, String> tracks = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media._ID)) {
            if (cursor == null || !cursor.moveToPosition(from)) {
                return tracks;
            }
            for (int i = from; i < to; i++) {
                tracks.put(cursor.getString(0), cursor.getString(1));
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        } catch (Exception e) {
            // no access to the media store
        }
        return tracks;
    }

    /**
     * The tracks of the media store with these ids, in their order, as {"id", "title", "artist",
     * "url"}: the URL of the track's file under server (the app's local media server).
     */
    public static List<JSONObject> tracks(Context context, List<String> ids, String server) {
        Map<String, JSONObject> found = new HashMap<>();
        String marks = TextUtils.join(",", Collections.nCopies(ids.size(), "?"));
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media._ID + " IN (" + marks + ")", ids.toArray(new String[0]), null)) {
            while (cursor != null && cursor.moveToNext()) {
                JSONObject track = new JSONObject();
                track.put("id", cursor.getString(0));
                track.put("title", cursor.getString(1));
                track.put("artist", cursor.getString(2));
                track.put("url", server + Uri.encode(cursor.getString(3), "/"));
                found.put(cursor.getString(0), track);
            }
        } catch (Exception e) {
            // no access to the media store
        }
        List<JSONObject> tracks = new ArrayList<>();
        for (String id : ids) {
            tracks.add(found.containsKey(id) ? found.get(id) : new JSONObject());
        }
        return tracks;
    }
}
