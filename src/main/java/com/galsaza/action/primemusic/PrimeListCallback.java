package com.galsaza.action.primemusic;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Receives a favourite track list, or the failure. */
public interface PrimeListCallback {
    void onFailure(Exception e);

    void onSuccess(LPPlayMusicList list);
}
