package com.galsaza.action.radio;

/** The outcome of adding or removing a radio favourite. */
public interface FavoriteCallback {
    void onSuccess();

    void onError(Throwable e);
}
