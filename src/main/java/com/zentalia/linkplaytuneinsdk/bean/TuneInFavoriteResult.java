package com.zentalia.linkplaytuneinsdk.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * The user's TuneIn favourites by kind; a kind the user has none of stays null.
 */
public class TuneInFavoriteResult {
    public LPPlayMusicList artists;
    public LPPlayMusicList episodes;
    public LPPlayMusicList stations;
    public LPPlayMusicList shows;
}
