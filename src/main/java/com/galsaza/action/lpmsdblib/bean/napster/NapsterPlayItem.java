package com.galsaza.action.lpmsdblib.bean.napster;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tracks;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A Napster (Rhapsody) track or station in a music list.
 */
public class NapsterPlayItem extends LPPlayItem {
    /** Item type of a station; any other type is a track. */
    public static final int TYPE_STATION = 4;

    /** The item as the Napster API's own model: a Station, or a Tracks with its album. */
    public Object convertToRealItem() {
        if (getItemType() == TYPE_STATION) {
            Station station = new Station();
            station.id = getTrackId();
            station.name = getTrackName();
            return station;
        }
        Tracks track = new Tracks();
        track.id = getTrackId();
        track.name = getTrackName();
        track.artistId = getArtistId();
        track.artistName = getTrackArtist();
        track.albumId = getAlbumId();
        track.albumName = getAlbumName();
        track.playbackSeconds = (int) getTrackDuration();
        Album album = new Album();
        album.id = getAlbumId();
        album.name = getAlbumName();
        album.artistId = getArtistId();
        album.artistName = getTrackArtist();
        track.album = album;
        return track;
    }

    /** The track as a list item. */
    public static NapsterPlayItem of(Tracks track, String image) {
        NapsterPlayItem item = new NapsterPlayItem();
        item.setItemType(5);
        item.setTrackId(track.id);
        item.setTrackName(track.name);
        item.setArtistId(track.artistId);
        item.setTrackArtist(track.artistName);
        item.setAlbumId(track.albumId);
        item.setAlbumName(track.albumName);
        item.setTrackDuration(track.playbackSeconds);
        item.setTrackImage(image);
        return item;
    }
}
