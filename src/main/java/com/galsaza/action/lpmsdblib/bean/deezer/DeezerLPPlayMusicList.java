package com.galsaza.action.lpmsdblib.bean.deezer;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/** A Deezer list kept in the library. */
public class DeezerLPPlayMusicList extends BaseLPPlayMusicList<LPPlayHeader, DeezerPlayItem> {
}
