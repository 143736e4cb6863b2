package com.galsaza.action.favorite;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Receives the iHeartRadio favourite tracks, or the failure. */
public interface FavoriteListener {
    void onError(Exception e);

    void onSuccess(LPPlayMusicList favorites);
}
