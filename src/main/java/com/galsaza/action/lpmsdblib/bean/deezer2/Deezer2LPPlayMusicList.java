package com.galsaza.action.lpmsdblib.bean.deezer2;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;

/** A Deezer list (of the Deezer music kit, source "Deezer2") kept in the library. */
public class Deezer2LPPlayMusicList extends BaseLPPlayMusicList<LPDeezerHeader, LPDeezerPlayItem> {
}
