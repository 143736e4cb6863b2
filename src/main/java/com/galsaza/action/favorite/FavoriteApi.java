/*
 * Builds the favourite-tracks URL of the current device's iHeartRadio profile and posts a track id
 * to it, reporting any 2xx status as success.
 */
package com.galsaza.action.favorite;

import com.galsaza.action.musicservice.WebApi;

/** Adds a track to the signed-in iHeartRadio user's favourites. */
public class FavoriteApi {

    /** The signed-in user's favourite tracks resource. */
    public static String tracksUrl() {
        return FavoriteRequest.baseUrl() + "favorites/" + FavoriteRequest.profileId() + "/tracks";
    }

    public static void addFavorite(long trackId, final FavoriteCallback callback) {
        WebApi.postJson(tracksUrl(), null, "{\"trackId\":" + trackId + "}", new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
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
