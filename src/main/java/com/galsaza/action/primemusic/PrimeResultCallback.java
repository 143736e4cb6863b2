package com.galsaza.action.primemusic;

/** Result of adding or removing a favourite track. */
public interface PrimeResultCallback {
    void onFailure(Throwable error);

    void onSuccess();
}
