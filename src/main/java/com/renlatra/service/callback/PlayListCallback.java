package com.renlatra.service.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Result of a Tidal request that yields one section (null when the response has none).
 */
public interface PlayListCallback {
    void onSuccess(LPPlayMusicList musicList);

    void onError(Exception exception);
}
