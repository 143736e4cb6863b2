package com.galsaza.service.queue;

import java.util.Map;

/**
 * Result of a change to the device queue (insert or delete): the device's reply values, or the
 * failure.
 */
public interface QueueResultCallback {
    void onSuccess(Map info);

    void onFailure(Throwable e);
}
