package com.galsaza.action.radio;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** The favourite stations of a radio service, as one music list. */
public interface StationsCallback {
    void onLoaded(LPPlayMusicList list);

    void onError(Exception e);
}
