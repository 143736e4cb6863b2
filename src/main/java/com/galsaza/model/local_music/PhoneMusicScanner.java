package com.galsaza.model.local_music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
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
}
