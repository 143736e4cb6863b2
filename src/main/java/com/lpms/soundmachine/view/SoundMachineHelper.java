package com.lpms.soundmachine.view;

import androidx.fragment.app.Fragment;

import com.lpms.core.AppContextHolder;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Opens a Sound Machine list: it plays on the current device. */
public class SoundMachineHelper {

    public static void openPlayList(Fragment host, LPPlayMusicList list) {
        if (AppContextHolder.lpmsHelper != null && list != null) {
            AppContextHolder.lpmsHelper.playList(host, list);
        }
    }
}
