package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/**
 * An artist like another one (of the same genre), with its picture and number of albums.
 */
public class SimilarArtistItem extends QobuzBaseItem {
    public String name;
    public int albums_count;

    /** The artist as the item an artist page takes. */
    public QobuzNewReleasesItem coverReleaseItem(SimilarArtistItem item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.artist_id = item.id;
        release.artist_name = item.name;
        release.image_large = item.albumArtURI;
        return release;
    }
}
