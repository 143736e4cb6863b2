/*
 * Builds an artist page as two fixed link rows followed by the artist's albums from one request,
 * and routes taps by position. Positions 0 and 1 rely on load having put the links first, and any
 * later row is rebuilt as a release and opened as an album.
 */
package com.galsaza.view.pagesmsccontent.qobuz.artist;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.view.pagesmsccontent.qobuz.discography.FragDiscographyDetail;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.skin.SkinResources2;

import java.util.ArrayList;
import java.util.List;

/**
 * A Qobuz artist: its discography and the artists like it, then the artist's albums; a tap opens
 * the discography, the similar artists (of the genre of its first album) or the album.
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
        // The links are added only when the albums arrive; a failure goes straight to the caller's
        // callback with no rows built.
        QobuzDataActions.requestArtistAlbums(artist.artist_id, 0, 500, new QobuzDataActions.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> albums) {
                List<QobuzBaseItem> items = new ArrayList<>();
                // Order matters: onRowClick tests positions 0 and 1 for these links, so the first
                // album lands at position 2.
                items.add(link(SkinResources2.getString("qobuz_Discography")));
                items.add(link(SkinResources2.getString("qobuz_Similar_Artists")));
                items.addAll(albums);
                callback.onSuccess(items);
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                callback.onFailure(error, errorCode);
            }
        });
    }

    private static QobuzBaseItem link(String title) {
        QobuzBaseItem item = new QobuzBaseItem();
        item.title = title;
        item.local_type = 2;
        return item;
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        if (position == 0) {
            FragDiscographyDetail discography = new FragDiscographyDetail();
            discography.setRelease(artist);
            openPage(discography);
            return;
        }
        if (position == 1) {
            QobuzNewReleasesItem genre = new QobuzNewReleasesItem();
            // Position 2 is the first album as load ordered it. When there are no albums, or that
            // row is not a SearchAlbumsItem, there is no genre path.
            QobuzBaseItem first = rows.size() > 2 ? rows.get(2) : null;
            List<Integer> path = first instanceof SearchAlbumsItem ? ((SearchAlbumsItem) first).genre_path : null;
            // Only the head of the path is used, e.g. [112, 80] gives "112"; a missing or empty
            // path gives an empty id.
            genre.genre_id = path == null || path.isEmpty() ? "" : String.valueOf(path.get(0));
            FragSimilarArtistDetail similar = new FragSimilarArtistDetail();
            similar.setReleaseAndTitle(genre, item.title);
            openPage(similar);
            return;
        }
        // Album rows become a release carrying the page's artist id and name and itemType 2, the
        // form FragNewReleaseDetail takes.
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
