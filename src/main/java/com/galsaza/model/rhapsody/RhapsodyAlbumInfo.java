package com.galsaza.model.rhapsody;

import com.galsaza.model.AlbumInfo;

/** A Napster (Rhapsody) item: the track, album or station it stands for and the playing track id. */
public class RhapsodyAlbumInfo extends AlbumInfo {
    public Tracks RhapsodyTracks;
    public Album RhapsodyAlbum;
    public Station RhapsodyStation;
    public String TrackId = "0";
}
