package com.galsaza.action.lpmsdblib.bean.iheartradio;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/** An iHeartRadio list kept in the library. */
public class IHeartRadioLPPlayMusicList extends BaseLPPlayMusicList<LPPlayHeader, LPiHeartPlayItem> {
}
