/*
 * Gathers five asynchronous results for an artist page and reports them once through a
 * ResultListener: biography (0), albums (2), similar artists (3), tracks (5) and episodes (8).
 * Every call increments the shared counter regardless of type. The fifth call builds the list in
 * fixed order: tracks, albums, episodes, biography, similar artists.
 */
package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.renlatra.service.callback.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装艺术家详情
 */
public class TidalArtistDetailResult {
    private int mCount;
    public LPPlayMusicList tracks;  //歌曲
    public LPPlayMusicList albums;  //专辑
    public LPPlayMusicList episode; //电台节目
    public LPPlayMusicList biography;   //简介
    public LPPlayMusicList artists; //相似歌手

    /**
     * Skips null lists and lists whose inner list is null or empty.
     */
    private void addMusicList(List<LPPlayMusicList> items, LPPlayMusicList musicList) {
        if (musicList != null && musicList.getList() != null && !musicList.getList().isEmpty()) {
            items.add(musicList);
        }
    }

    public synchronized void setResultByType(int type, LPPlayMusicList data, ResultListener listener) {
        mCount++;
        if (type == 0) { //简介
            biography = data;
        } else if (type == 3) {    //相似歌手
            artists = data;
        } else if (type == 2) {  //专辑
            albums = data;
        } else if (type == 8) { //电台节目
            episode = data;
        } else if (type == 5) { //歌曲
            tracks = data;
        }
        // A call with an unknown type still counts, so the list can be built before all five
        // sections arrive.
        if (mCount >= 5) {
            //艺术家歌曲排在最高
            List<LPPlayMusicList> items = new ArrayList<>();

            addMusicList(items, tracks);  //歌曲
            addMusicList(items, albums);  //专辑
            addMusicList(items, episode);   //电台节目
            // The biography only needs to be non-null, even if its inner list is empty, unlike the
            // sections that go through addMusicList.
            if (biography != null) {
                items.add(biography);   //简介
            }
            addMusicList(items, artists);   //相似歌手

            listener.onSuccess(items);
        }
    }
}
