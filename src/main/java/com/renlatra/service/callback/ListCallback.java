package com.renlatra.service.callback;

/**
 * Result of a Tidal request that yields a list of sections, or the error that stopped it.
 */
public interface ListCallback extends ResultListener {
    void onError(Exception exception);
}
