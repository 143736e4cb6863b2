package com.galsaza.action.lpmsdblib.bean.tunein;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;

/** A TuneIn list kept in the library. */
public class TuneInLPPlayMusicList extends BaseLPPlayMusicList<TuneInHeader, TuneInPlayItem> {
}
