/*
 * Adapts the Prime callbacks to the shared favourites code. Reads go through FavoriteRequest and
 * adds through FavoriteApi, while removals call WebApi.delete directly on the tracks URL that
 * FavoriteApi builds. Each method only turns one callback type into another, so results and
 * failures reach the caller however the underlying call reports them.
 */
package com.galsaza.action.primemusic;

import com.galsaza.action.favorite.FavoriteApi;
import com.galsaza.action.favorite.FavoriteCallback;
import com.galsaza.action.favorite.FavoriteRequest;
import com.galsaza.action.musicservice.WebApi;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * The favourite tracks of the legacy player's song-id sources: read, add and remove, through the
 * same favourites API as the new player.
 */
public class PrimeActions {

    public static void getFavorites(final PrimeListCallback callback) {
        FavoriteRequest.fetchFavorites(new FavoriteCallback() {
            @Override
            public void onFailure(Throwable error) {
                // PrimeListCallback takes an Exception, so a Throwable that is not one (an Error,
                // for instance) is wrapped rather than cast.
                callback.onFailure(error instanceof Exception ? (Exception) error : new Exception(error));
            }

            @Override
            public void onSuccess(LPPlayMusicList favorites) {
                callback.onSuccess(favorites);
            }
        });
    }

    public static void addFavorite(long trackId, final PrimeResultCallback callback) {
        FavoriteApi.addFavorite(trackId, new FavoriteCallback() {
            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    public static void removeFavorite(long trackId, final PrimeResultCallback callback) {
        WebApi.delete(FavoriteApi.tracksUrl() + "/" + trackId, null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                // Any 2xx status counts as removed. For example, 204 gives 204 / 100 = 2 and
                // succeeds, while 404 gives 4 and fails with "HTTP 404".
                if (code / 100 == 2) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(new Exception("HTTP " + code));
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
