package com.galsaza.action.content.util;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.zentalia.lpmsdbkit.bean.ContentBean;

/**
 * Tells which items of the app's library play (or open) at a tap: tracks and stations whose list
 * holds an item. Lists of tracks (a playlist or folder, header type 1; an album, 2; an artist, 3),
 * the user's own playlists and lists kept without items offer their More menu instead.
 */
public class ContentTypeChecker {
    public static final ContentTypeChecker instance = new ContentTypeChecker();

    public boolean isPlayable(ContentBean item) {
        if (item == null || item instanceof MyMusicContentBean || (item.getHeaderType() >= 1 && item.getHeaderType() <= 3)) {
            return false;
        }
        BaseLPPlayMusicList list = PlayActionType.instance.createMusicList(item);
        return list != null && list.getList() != null && !list.getList().isEmpty();
    }
}
