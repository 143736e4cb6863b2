package com.renlatra.service.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Receives the sections gathered by one of the Tidal result collectors.
 */
public interface ResultListener {
    void onSuccess(List<LPPlayMusicList> list);
}
