package com.galsaza.action.lpmusiclibrary.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.HashMap;

/**
 * Receives a music service's favourites, one list per favourite type, or the failure.
 */
public interface FavoritesCallback {
    void onResult(String sourceType, HashMap<Object, LPPlayMusicList> results);

    void onFailure(Exception e);
}
