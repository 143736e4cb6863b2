package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/**
 * An album of an artist's discography, with its release time.
 */
public class ArtistAlbumTracks extends QobuzBaseItem {
    public String artist_id;
    public long released_at;

    /** When the album came out (seconds since 1970); 0 when unknown. */
    public long getReleasedAt() {
        return released_at;
    }

    /** The album as the item an album page takes. */
    public QobuzNewReleasesItem coverReleaseItem(ArtistAlbumTracks item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.id = item.id;
        release.title = item.title;
        release.artist_id = item.artist_id;
        release.artist_name = item.artist;
        release.image_large = item.albumArtURI;
        return release;
    }
}
