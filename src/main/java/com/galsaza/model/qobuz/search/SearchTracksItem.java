package com.galsaza.model.qobuz.search;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A Qobuz track, with the album it belongs to.
 */
public class SearchTracksItem extends QobuzBaseItem {
    public String album_id;
    public String album_title;
    public String album_artist_id;
    public String album_artist_name;
    public String album_image_large;
    public List<Integer> album_genre_path = new ArrayList<>();
    public int duration;
    /** False when the rights holders do not allow streaming the track. */
    public boolean displayable = true;

    /** The track as the player shows it. */
    public AlbumInfo convertAlbums(SearchTracksItem item) {
        AlbumInfo info = new AlbumInfo();
        info.id = item.id;
        info.title = item.title;
        info.album = item.album_title;
        info.artist = item.album_artist_name;
        info.creator = item.album_artist_name;
        info.albumArtURI = item.album_image_large;
        return info;
    }

    /** The album of the track, as the item an album page takes. */
    public QobuzNewReleasesItem coverReleaseItem(SearchTracksItem item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.id = item.album_id;
        release.title = item.album_title;
        release.artist_id = item.album_artist_id;
        release.artist_name = item.album_artist_name;
        release.image_large = item.album_image_large;
        return release;
    }
}
