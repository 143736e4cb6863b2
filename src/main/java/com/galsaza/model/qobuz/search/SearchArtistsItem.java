package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/**
 * An artist found by a Qobuz search.
 */
public class SearchArtistsItem extends QobuzBaseItem {
    public String name;
    public String image;
    public int albums_count;

    /** The artist as the item an artist page takes. */
    public QobuzNewReleasesItem coverReleaseItem(SearchArtistsItem item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.artist_id = item.id;
        release.artist_name = item.name;
        release.title = item.name;
        release.image_large = item.image;
        return release;
    }
}
