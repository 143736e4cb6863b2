package com.galsaza.action.favorite;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Result of an iHeartRadio favourites call: the favourite tracks for a fetch, plain success for
 * an add, or the failure.
 */
public abstract class FavoriteCallback {
    public abstract void onFailure(Throwable error);

    /** An add succeeded. */
    public void onSuccess() {
    }

    /** A fetch succeeded: the favourite tracks. */
    public void onSuccess(LPPlayMusicList favorites) {
    }
}
