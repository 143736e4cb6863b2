package com.galsaza.action.lpmsdblib.bean.qobuz;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/** A Qobuz list kept in the library. */
public class QobuzLPPlayMusicList extends BaseLPPlayMusicList<LPPlayHeader, QobuzPlayItem> {
}
