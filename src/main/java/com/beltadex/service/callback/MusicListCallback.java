package com.beltadex.service.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Receives the sections of a TuneIn listing, or the error that stopped the request.
 */
public interface MusicListCallback {
    void onSuccess(List<LPPlayMusicList> list);

    void onError(Exception e);
}
