package com.beltadex.service.callback;

/**
 * Outcome of adding or removing a TuneIn favourite.
 */
public interface FavoriteCallback {
    void onSuccess();

    void onError();
}
