package com.beltadex.service.callback;

import com.zentalia.linkplaytuneinsdk.bean.TuneInGenreSearchResult;

/**
 * Receives a TuneIn profile search sorted into artists, stations, shows and episodes.
 */
public interface GenreSearchCallback {
    void onResult(TuneInGenreSearchResult result);

    void onError(Exception e);
}
