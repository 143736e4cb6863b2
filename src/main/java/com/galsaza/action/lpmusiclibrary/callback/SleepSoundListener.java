package com.galsaza.action.lpmusiclibrary.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.HashMap;

/**
 * Receives the sleep sound lists of all categories at once, keyed by category; null when none
 * could be loaded.
 */
public interface SleepSoundListener {
    void onLoaded(HashMap<Object, LPPlayMusicList> map);
}
