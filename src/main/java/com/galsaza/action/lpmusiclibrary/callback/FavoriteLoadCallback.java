package com.galsaza.action.lpmusiclibrary.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Receives one page of a favourite list, or the failure.
 */
public interface FavoriteLoadCallback {
    void onSuccess(LPPlayMusicList list);

    void onFailed(Exception e);
}
