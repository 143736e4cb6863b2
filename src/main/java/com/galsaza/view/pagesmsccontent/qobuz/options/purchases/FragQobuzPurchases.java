/*
 * Lists purchases from one request (0 and 500) and handles each tap according to the row's type.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.purchases;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.skin.SkinResources2;

/**
 * The albums and tracks the user bought on Qobuz. A bought album opens; a bought track plays.
 */
public class FragQobuzPurchases extends QobuzListPage {

    @Override
    protected String pageTitle() {
        return SkinResources2.getString("qobuz_Purchases");
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        QobuzDataActions.requestPurchases(0, 500, callback);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        // Track rows play the list from the tapped position, named after the page title; every
        // other row is taken as an album.
        if (item instanceof SearchTracksItem) {
            playRows(pageTitle(), item.searchUrl, position);
            return;
        }
        // The album is rebuilt from the row with itemType 2; only the artist name is carried, not
        // an artist id.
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
