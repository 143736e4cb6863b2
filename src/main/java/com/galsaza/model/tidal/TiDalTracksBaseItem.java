package com.galsaza.model.tidal;

import com.galsaza.model.AlbumInfo;

import java.io.Serializable;

/**
 * An item of a TIDAL editorial list: a track, album or playlist, with its cover, and the album
 * (id and title) a track belongs to.
 */
public class TiDalTracksBaseItem implements Serializable {
    public String song_id = "";
    public String album_id = "";
    public String title = "";
    public String album = "";
    public String artist = "";
    public String artist_id = "";
    public String albumArtURI = "";
    public long duration;

    /** The item as the player and the options menu show a track; null for null. */
    public static AlbumInfo covert2AlbumInfo(TiDalTracksBaseItem item) {
        if (item == null) {
            return null;
        }
        AlbumInfo info = new AlbumInfo();
        info.id = item.song_id;
        info.album_id = item.album_id;
        info.title = item.title;
        info.album = item.album;
        info.artist = item.artist;
        info.creator = item.artist;
        info.albumArtURI = item.albumArtURI;
        info.duration = item.duration;
        info.source = "Tidal";
        return info;
    }

    /** A copy of the item (a list entry opened as a page). */
    public static TiDalTracksBaseItem covert2TracksBaseItem(TiDalTracksBaseItem item) {
        TiDalTracksBaseItem copy = new TiDalTracksBaseItem();
        copy.song_id = item.song_id;
        copy.album_id = item.album_id;
        copy.title = item.title;
        copy.album = item.album;
        copy.artist = item.artist;
        copy.artist_id = item.artist_id;
        copy.albumArtURI = item.albumArtURI;
        copy.duration = item.duration;
        return copy;
    }
}
