package com.lpms.amazon.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Reply of an Amazon Music listing: the page; an upsell (the account may not open it, with the
 * service's error JSON); an HTTP failure code (401 when not signed in); or another error.
 */
public interface MusicListCallback {
    void onSuccess(LPPlayMusicList musicList);

    void onNeedBuy(String errorJson);

    void onFailure(int code);

    void onError(Exception e);
}
