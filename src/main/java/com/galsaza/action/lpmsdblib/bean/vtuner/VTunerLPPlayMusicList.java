package com.galsaza.action.lpmsdblib.bean.vtuner;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/** A vTuner list kept in the library. */
public class VTunerLPPlayMusicList extends BaseLPPlayMusicList<LPPlayHeader, VtuenrPlayItem> {
}
