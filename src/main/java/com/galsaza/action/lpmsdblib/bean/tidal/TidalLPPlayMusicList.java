package com.galsaza.action.lpmsdblib.bean.tidal;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

/** A TIDAL list kept in the library. */
public class TidalLPPlayMusicList extends BaseLPPlayMusicList<TidalHeader, TidalPlayItem> {
}
