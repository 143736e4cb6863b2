package com.common.music.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Result of a music service request: the list, the URL used, the HTTP status, or the failure. */
public interface PlayMusicListCallback {
    void onSuccess(LPPlayMusicList result);

    void onUrl(String url);

    void onStatusCode(int code);

    void onFailure(Exception e);
}
