package com.galsaza.view.pagesmsccontent.qobuz.artist;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

/**
 * A Qobuz artist: the artist's albums; a tap opens the album.
 */
public class FragQobuzSeeArtist extends QobuzListPage {
    private QobuzNewReleasesItem artist = new QobuzNewReleasesItem();

    /** The artist to show (artist_id and artist_name). */
    public void setArtistItem(QobuzNewReleasesItem artist) {
        this.artist = artist;
    }

    @Override
    protected String pageTitle() {
        return artist.artist_name;
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        QobuzDataActions.requestArtistAlbums(artist.artist_id, 0, 500, callback);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.id = item.id;
        release.title = item.title;
        release.artist_id = artist.artist_id;
        release.artist_name = artist.artist_name;
        release.image_large = item.albumArtURI;
        release.itemType = 2;
        FragNewReleaseDetail detail = new FragNewReleaseDetail();
        detail.setReleaseItem(release);
        openPage(detail);
    }
}
