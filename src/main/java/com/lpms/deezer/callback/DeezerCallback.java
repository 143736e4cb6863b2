package com.lpms.deezer.callback;

/** The reply of a Deezer request: its body, or why it failed. */
public interface DeezerCallback {
    void onSuccess(String response);

    void onError(Exception e);
}
