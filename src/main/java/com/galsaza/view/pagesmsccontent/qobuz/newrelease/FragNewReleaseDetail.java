/*
 * Lists an album's tracks: load asks for the tracks of the release handed to setReleaseItem,
 * passing false as the second argument. A tap plays the rows from the tapped position under the
 * album title, passing the tapped row's searchUrl.
 */
package com.galsaza.view.pagesmsccontent.qobuz.newrelease;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;

/**
 * The tracks of a Qobuz album; a tap plays the album from that track.
 */
public class FragNewReleaseDetail extends QobuzListPage {
    private QobuzNewReleasesItem release = new QobuzNewReleasesItem();

    public void setReleaseItem(QobuzNewReleasesItem release) {
        this.release = release;
    }

    @Override
    protected String pageTitle() {
        return release.title;
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        QobuzDataActions.requestReleaseTracks(release, false, callback);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        playRows(release.title, item.searchUrl, position);
    }
}
