package com.core.music.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Result of a play list request: the list, a failure, an error message, or an HTTP status. */
public interface PlayListCallback {
    void onSuccess(LPPlayMusicList list);

    void onFailure(Exception e);

    void onError(String message);

    void onStatus(int status);
}
