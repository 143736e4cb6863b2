package com.galsaza.view.pagesmsccontent.mymusic.upnp.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.lpms.core.AppContextHolder;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Plays media server tracks kept in the app's library (a liked NAS track) on the current device. */
public class UpnpPlayHelper {

    /** tabPosition is the page position of the tab the item was tapped in. */
    public static void openPlayList(LPPlayMusicList list, Fragment host, Activity activity, int tabPosition) {
        if (AppContextHolder.lpmsHelper != null && list != null) {
            AppContextHolder.lpmsHelper.playList(host, list);
        }
    }
}
