/*
 * Lists the most streamed Qobuz albums as a QobuzListPage: the base class builds the list and
 * calls load for the rows, and a tap turns the tapped row into a release item that
 * FragNewReleaseDetail opens.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.skin.SkinResources2;

/**
 * The most streamed albums. Tab of the Qobuz main page: a tap opens the album.
 */
public class FragStreamingCharts extends QobuzListPage {

    @Override
    protected String pageTitle() {
        return SkinResources2.getString("qobuz_Streaming_charts");
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        // Same 0 and 100 arguments as the other featured-album tabs; only the category string
        // "most-streamed" differs.
        QobuzDataActions.requestFeaturedAlbums("most-streamed", 0, 100, callback);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        // FragNewReleaseDetail takes a QobuzNewReleasesItem, so the row's id, title, artist and
        // cover are copied across, with itemType 2 as every album tab here sets it.
        QobuzNewReleasesItem release = new QobuzNewReleasesItem();
        release.id = item.id;
        release.title = item.title;
        release.artist_name = item.artist;
        release.image_large = item.albumArtURI;
        release.itemType = 2;
        FragNewReleaseDetail detail = new FragNewReleaseDetail();
        detail.setReleaseItem(release);
        openPage(detail);
    }
}
