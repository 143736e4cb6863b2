/*
 * Searches albums by the keyword handed to setKeyword, in one request (0 and 500), and opens a
 * tapped album in FragNewReleaseDetail; the keyword also titles the page.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

/**
 * Every album matching a search keyword; a tap opens the album.
 */
public class FragSeeAllAlbums extends QobuzListPage {
    private String keyword = "";

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected String pageTitle() {
        return keyword;
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        QobuzDataActions.searchItems(keyword, "albums", 0, 500, callback);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        // The row becomes a release with its id, title, artist name and art and itemType 2, the
        // same form the purchases and artist pages build.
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
