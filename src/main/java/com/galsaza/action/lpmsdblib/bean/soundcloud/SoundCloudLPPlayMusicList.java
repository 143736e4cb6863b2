package com.galsaza.action.lpmsdblib.bean.soundcloud;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;

/** A SoundCloud list kept in the library. */
public class SoundCloudLPPlayMusicList extends BaseLPPlayMusicList<SoundCloudHeader, SoundCloudPlayItem> {
}
