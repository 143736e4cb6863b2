/*
 * Merges a caller-chosen number of asynchronous results, keyed by type, and reports them once
 * through a ResultListener: playlists (1), albums (2), artists (3), tracks (5). The last expected
 * call emits the non-null sections in a fixed order: playlists, artists, albums, tracks. Arrival
 * order does not change it. Unlike the album and artist detail classes, sections with empty inner
 * lists are still included.
 */
package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.renlatra.service.callback.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于组装多个请求结果
 */
public class TidalMultipleData {
    private int mCount;
    private int mTotalCount;
    public LPPlayMusicList playlists;
    public LPPlayMusicList artists;
    public LPPlayMusicList albums;
    public LPPlayMusicList tracks;

    public TidalMultipleData(int totalCount) {
        mTotalCount = totalCount;
    }

    public synchronized void setResultByType(int type, LPPlayMusicList data, ResultListener listener) {
        mCount++;
        if (type == 1) {    //播放列表
            playlists = data;
        } else if (type == 3) { //歌手
            artists = data;
        } else if (type == 2) { //专辑
            albums = data;
        } else if (type == 5) { //歌曲
            tracks = data;
        }
        // With totalCount 3, the third call fires, and a call with an unknown type still counts
        // toward that total.
        if (mCount >= mTotalCount) {
            List<LPPlayMusicList> items = new ArrayList<>();

            if (playlists != null) items.add(playlists);
            if (artists != null) items.add(artists);
            if (albums != null) items.add(albums);
            if (tracks != null) items.add(tracks);
            listener.onSuccess(items);
        }
    }
}
