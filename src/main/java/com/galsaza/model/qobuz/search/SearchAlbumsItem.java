package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A Qobuz album found by a search or kept among the favourites (with the time it was added).
 */
public class SearchAlbumsItem extends QobuzBaseItem {
    public String artist_name;
    public List<Integer> genre_path = new ArrayList<>();
    public long favoriteAt;

    /** When the album was added to the favourites; 0 when unknown. */
    public long getFavoriteAt() {
        return favoriteAt;
    }

    /** The album as the item an album page takes. */
    public QobuzNewReleasesItem coverReleaseItem(SearchAlbumsItem item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.id = item.id;
        release.title = item.title;
        release.artist_name = item.artist_name != null ? item.artist_name : item.artist;
        release.image_large = item.albumArtURI;
        return release;
    }
}
