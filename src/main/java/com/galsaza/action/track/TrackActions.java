package com.galsaza.action.track;

import com.galsaza.action.favorite.FavoriteApi;
import com.galsaza.action.favorite.FavoriteCallback;

/** Track actions of the iHeartRadio player: adding the playing song to the favourites. */
public class TrackActions {

    public static void addTrack(long trackId, final TrackCallback callback) {
        FavoriteApi.addFavorite(trackId, new FavoriteCallback() {
            @Override
            public void onFailure(Throwable error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }
}
