package com.lpms.soundcloud.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Reply of a SoundCloud listing call: its sections, or the error.
 */
public interface MusicListCallback {
    void onSuccess(List<? extends LPPlayMusicList> list);

    void onError(Exception e);
}
