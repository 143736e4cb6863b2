package com.lpms.amazon.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Receives the list ready to hand to the player.
 */
public interface PlayCallback {
    void onResult(LPPlayMusicList response);
}
