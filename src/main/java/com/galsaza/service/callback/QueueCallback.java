package com.galsaza.service.callback;

import java.util.Map;

/**
 * The result of a UPnP action on a device: its output arguments by name, or the failure.
 */
public interface QueueCallback {
    void onSuccess(Map result);

    default void onFailure(Throwable error) {
        onError(error);
    }

    default void onError(Throwable error) {
    }
}
