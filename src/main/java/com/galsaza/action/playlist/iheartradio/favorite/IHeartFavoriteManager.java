package com.galsaza.action.playlist.iheartradio.favorite;

import com.galsaza.action.iheartradio.api.IHeartRadioService;
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem;
import com.galsaza.utils.http.ResponseCallback;

/**
 * Adds an iHeartRadio play item to the favourites of the signed-in user, or removes it: an item
 * with an artist id as the artist's radio ("CR"), any other as a live station ("LR").
 */
public class IHeartFavoriteManager {

    public static void addFavorite(LPiHeartPlayItem item, ResponseCallback callback) {
        if (isArtist(item)) {
            IHeartRadioService.addArtist(item.getArtistId(), forward(callback));
        } else {
            IHeartRadioService.addStation(item.getTrackId(), forward(callback));
        }
    }

    public static void removeFavorite(LPiHeartPlayItem item, ResponseCallback callback) {
        IHeartRadioService.deleteFavorite(isArtist(item) ? "CR" : "LR", isArtist(item) ? item.getArtistId() : item.getTrackId(),
                forward(callback));
    }

    private static boolean isArtist(LPiHeartPlayItem item) {
        return item.getArtistId() != null && !item.getArtistId().isEmpty();
    }

    private static IHeartRadioService.ResultCallback<String> forward(ResponseCallback callback) {
        return new IHeartRadioService.ResultCallback<String>() {
            @Override
            public void onSuccess(String id, String result, boolean fromCloud) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable error, String result) {
                callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
            }
        };
    }
}
