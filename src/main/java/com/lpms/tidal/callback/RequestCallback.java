package com.lpms.tidal.callback;

import com.renlatra.service.callback.ResponseCallback;

/**
 * Result of a Tidal API request as the My Music page takes it: onResponse gets the reply and its
 * ETag, onError the failure.
 */
public interface RequestCallback extends ResponseCallback {
    void onResponse(String data, String originJson);

    @Override
    default void onSuccess(String result, String etag) {
        onResponse(result, etag);
    }
}
