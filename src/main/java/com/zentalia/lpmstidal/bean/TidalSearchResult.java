package com.zentalia.lpmstidal.bean;

/**
 * Reply of the Tidal search request: one page per kind of result.
 */
public class TidalSearchResult {
    public TidalPlayList artists;
    public TidalPlayList albums;
    public TidalPlayList playlists;
    public TidalPlayList tracks;
}
