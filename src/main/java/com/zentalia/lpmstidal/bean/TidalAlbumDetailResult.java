/*
 * Collects two asynchronous results for an album page and reports them once through a
 * ResultListener: albums (type 2) and tracks (type 5). Each call to setResultByType counts as one
 * arrival, whatever its type. On the second arrival it builds the list with tracks first and
 * passes it on.
 */
package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.renlatra.service.callback.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装专辑详情
 */
public class TidalAlbumDetailResult {
    private int mCount;
    public LPPlayMusicList tracks;  //歌曲
    public LPPlayMusicList albums;  //专辑

    /**
     * Adds only lists that exist and hold at least one entry, so empty sections never reach the
     * listener.
     */
    private void addMusicList(List<LPPlayMusicList> items, LPPlayMusicList musicList) {
        if (musicList != null && musicList.getList() != null && !musicList.getList().isEmpty()) {
            items.add(musicList);
        }
    }

    public synchronized void setResultByType(int type, LPPlayMusicList data, ResultListener listener) {
        mCount++;
        if (type == 2) {    //专辑
            albums = data;
        } else if (type == 5) { //歌曲
            tracks = data;
        }
        // The check uses >=, so a third call would report again with the latest data.
        if (mCount >= 2) {
            //歌曲排在最高
            List<LPPlayMusicList> items = new ArrayList<>();

            addMusicList(items, tracks);  //歌曲
            addMusicList(items, albums);  //专辑

            listener.onSuccess(items);
        }
    }
}
