package com.beltadex.service.callback;

import com.zentalia.linkplaytuneinsdk.bean.TuneInFavoriteResult;

/**
 * Receives the user's TuneIn favourites sorted by kind.
 */
public interface FavoritesCallback {
    void onResult(TuneInFavoriteResult result);

    void onError(Exception e);
}
