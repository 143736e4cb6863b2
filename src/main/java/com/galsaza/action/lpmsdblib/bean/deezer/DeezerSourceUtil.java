package com.galsaza.action.lpmsdblib.bean.deezer;

import androidx.fragment.app.Fragment;

import com.lpms.core.AppContextHolder;

/** Opens a Deezer list of the app's library: it plays on the current device from a track. */
public class DeezerSourceUtil {

    public static void setOnitemClick(Fragment host, DeezerLPPlayMusicList list, String trackId) {
        if (AppContextHolder.lpmsHelper != null && list != null) {
            AppContextHolder.lpmsHelper.playMusicList(host, list.toLPPLayMusicList(), trackId);
        }
    }
}
