package com.galsaza.action.favorite;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * First step of adding an iHeartRadio favourite: fetches the user's favourite tracks so the caller
 * can tell whether the track is already one (then it offers removal) before adding it.
 */
public class FavoriteManager {

    public static void addFavorite(final FavoriteListener listener) {
        FavoriteRequest.fetchFavorites(new FavoriteCallback() {
            @Override
            public void onFailure(Throwable error) {
                listener.onError(error instanceof Exception ? (Exception) error : new Exception(error));
            }

            @Override
            public void onSuccess(LPPlayMusicList favorites) {
                listener.onSuccess(favorites);
            }
        });
    }
}
