package com.core.media.callback;

import com.common.service.callback.UserInfoCallback;

/** Result of opening a music service: signed in, not signed in (sign-in needed), or a failure. */
public interface BrowseCallback extends UserInfoCallback {
    void onSuccess(String json);

    void onNotLoggedIn(String json);

    void onFailure(Exception e);
}
