package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/**
 * A Qobuz playlist found by a search.
 */
public class SearchPlaylistsItem extends QobuzBaseItem {

    /** The playlist as the item a playlist page takes. */
    public QobuzNewReleasesItem covert(SearchPlaylistsItem item) {
        QobuzNewReleasesItem playlist = new QobuzNewReleasesItem();
        playlist.id = item.id;
        playlist.title = item.title;
        playlist.artist_name = item.artist;
        playlist.image_large = item.albumArtURI;
        return playlist;
    }
}
