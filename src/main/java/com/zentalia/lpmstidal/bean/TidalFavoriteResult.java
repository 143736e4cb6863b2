/*
 * Counts favorite-list results until the number given to the constructor has arrived, then hands
 * the whole object to a FavoriteListener. The results cover playlists (1), albums (2), artists (3)
 * and tracks (5). Callers then read each section back with getResultByType, using the same type
 * codes.
 */
package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.renlatra.service.callback.FavoriteListener;

/**
 * 统计专辑、歌手、歌曲、播放列表的Item结果
 */
public class TidalFavoriteResult {
    private int mCount;
    public LPPlayMusicList albums;
    public LPPlayMusicList artists;
    public LPPlayMusicList tracks;
    public LPPlayMusicList playlists;
    private int mTotal;

    /**
     * total is how many setResultByType calls must arrive before the listener fires; with 0 or
     * less, the first call fires it.
     */
    public TidalFavoriteResult(int total) {
        mTotal = total;
    }

    /**
     * Returns null for an unknown type code or for a section that has not been set.
     */
    public LPPlayMusicList getResultByType(int type) {
        if (type == 1) {    //播放列表
            return playlists;
        } else if (type == 3) { //歌手
            return artists;
        } else if (type == 2) { //专辑
            return albums;
        } else if (type == 5) { //歌曲
            return tracks;
        }
        return null;
    }

    public synchronized void setResultByType(int type, LPPlayMusicList data, FavoriteListener listener) {
        mCount++;
        if (type == 1) {
            playlists = data;
        } else if (type == 3) {
            artists = data;
        } else if (type == 2) {
            albums = data;
        } else if (type == 5) {
            tracks = data;
        }
        // With total 3, the third call fires the listener, and a call with an unknown type still
        // counts toward it.
        if (mCount >= mTotal) {
            listener.onFinished(this);
        }
    }
}
