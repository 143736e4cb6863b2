/*
 * Reads and writes the sort choice for a list as an integer under a caller-given preference key,
 * and maps that integer to the order name used in request URLs.
 */
package com.zentalia.tidal.network;

import com.zentalia.lpmdpkit.utils.PrefsUtils;

import com.renlatra.service.TidalManager;

public class TidalSortPrefs {
    /**
     * 未保存时，歌单曲目默认按INDEX排序，其余默认按DATE排序
     */
    public static int getSortOrder(String prefKey) {
        int order = PrefsUtils.getInt(TidalManager.getInstance().getPreferences(), prefKey);
        // A negative stored value counts as unset, so the playlist-track key falls back to 2
        // (INDEX) and every other key to 0 (DATE).
        if (order < 0) {
            if ("tidal_playlist_tracks_order".equals(prefKey)) {
                order = 2;
            } else {
                order = 0;
            }
        }
        return order;
    }

    public static String getSortOrderName(String prefKey) {
        int order = getSortOrder(prefKey);
        // Any value outside 0 to 5 also yields "DATE"; for example a stored 2 yields "INDEX" and a
        // stored 9 yields "DATE".
        String name = "DATE";
        if (order == 0) {
            name = "DATE";
        } else if (order == 1) {
            name = "NAME";
        } else if (order == 2) {
            name = "INDEX";
        } else if (order == 3) {
            name = "ALBUM";
        } else if (order == 4) {
            name = "ARTIST";
        } else if (order == 5) {
            name = "RELEASE_DATE";
        }
        return name;
    }

    public static void setSortOrder(String prefKey, int sortOrder) {
        // The value is stored as given with no range check, so getSortOrderName later turns an
        // out-of-range value into "DATE".
        PrefsUtils.putInt(TidalManager.getInstance().getPreferences(), prefKey, sortOrder);
    }
}
