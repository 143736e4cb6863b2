package com.galsaza.action.lpmsdblib.bean.qobuz;

import androidx.fragment.app.Fragment;

import com.lpms.core.AppContextHolder;

/** Opens a Qobuz item of the app's library. */
public class QobuzSourceUtil {

    /** A track, album or playlist (header type 1, 2, 5): its list plays from the track with this id. */
    public static void setOnItemClick(Fragment host, QobuzLPPlayMusicList list, String trackId, int headerType) {
        if (AppContextHolder.lpmsHelper != null && list != null) {
            AppContextHolder.lpmsHelper.playMusicList(host, list.toLPPLayMusicList(), trackId);
        }
    }

    /** An item kept by its name alone has no list here to open. */
    public static void setOnItemClick(Fragment host, String trackName) {
    }
}
