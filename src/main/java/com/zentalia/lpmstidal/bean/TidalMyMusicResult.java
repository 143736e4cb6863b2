/*
 * Joins four pages of track results into one track list for a my-music view; the pages arrive by
 * position 1 to 4 in any order. Each call counts once. The fourth call appends the items of
 * positions 2, 3 and 4 to the list held by position 1 and reports it as a single-element list.
 */
package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.renlatra.service.callback.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装我的歌曲的结果
 */
public class TidalMyMusicResult {
    public LPPlayMusicList tracks1;
    public LPPlayMusicList tracks2;
    public LPPlayMusicList tracks3;
    public LPPlayMusicList tracks4;

    private int mCount;

    public synchronized void setResultByPos(int pos, LPPlayMusicList data, ResultListener listener) {
        mCount++;
        if (pos == 1) {
            tracks1 = data;
        } else if (pos == 2) {
            tracks2 = data;
        } else if (pos == 3) {
            tracks3 = data;
        } else if (pos == 4) {
            tracks4 = data;
        }
        if (mCount >= 4) {
            List<LPPlayMusicList> items = new ArrayList<>();

            // If position 1 is null or has no inner list, the other pages are dropped and the
            // listener receives an empty list.
            if (tracks1 != null && tracks1.getList() != null) {
                if (tracks2 != null && tracks2.getList() != null)
                    tracks1.getList().addAll(tracks2.getList());
                if (tracks3 != null && tracks3.getList() != null)
                    tracks1.getList().addAll(tracks3.getList());
                if (tracks4 != null && tracks4.getList() != null)
                    tracks1.getList().addAll(tracks4.getList());
                items.add(tracks1);
            }
            listener.onSuccess(items);
        }
    }
}
