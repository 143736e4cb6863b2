package com.galsaza.action.lpmsdblib.bean.sleepsound;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.galsaza.model.alarmlight.SleepSoundPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * A sleep sound list as it is kept in the preferences (the JSON of an LPPlayMusicList), with its
 * items read back as sleep sound items.
 */
public class SleepSoundLPPlayMusicList extends BaseLPPlayMusicList<LPPlayHeader, SleepSoundPlayItem> {
}
