package com.galsaza.action.lpmsdblib.bean.napster;

import androidx.fragment.app.Fragment;

import com.lpms.core.AppContextHolder;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Opens a Napster list of the app's library: it plays on the current device from its own index. */
public class NapsterSourceUtil {
    public static final NapsterSourceUtil INSTANCE = new NapsterSourceUtil();

    public void onItemClick(LPPlayMusicList list, Fragment host) {
        if (AppContextHolder.lpmsHelper != null && list != null) {
            AppContextHolder.lpmsHelper.playList(host, list);
        }
    }
}
