package com.renlatra.service.callback;

import com.zentalia.lpmstidal.bean.TidalFavoriteResult;

/**
 * Told once every favourites section of a TidalFavoriteResult has arrived.
 */
public interface FavoriteListener {
    void onFinished(TidalFavoriteResult result);
}
