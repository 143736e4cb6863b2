package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;

/**
 * The tracks of a Qobuz playlist; a tap plays the playlist from that track.
 */
public class FragPlaylistDetail extends QobuzListPage {
    private QobuzNewReleasesItem playlist = new QobuzNewReleasesItem();
    private boolean fromSearch;

    /** The playlist to show; fromSearch tells that it was found by a search. */
    public void setPlaylistItem(QobuzNewReleasesItem playlist, boolean fromSearch) {
        this.playlist = playlist;
        this.fromSearch = fromSearch;
    }

    /** A playlist row of a list as the item this page takes. */
    public static QobuzNewReleasesItem toPlaylistItem(QobuzBaseItem item) {
        QobuzNewReleasesItem playlist = new QobuzNewReleasesItem();
        playlist.id = item.id;
        playlist.title = item.title;
        playlist.image_large = item.albumArtURI;
        return playlist;
    }

    @Override
    protected String pageTitle() {
        return playlist.title;
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        QobuzDataActions.requestReleaseTracks(playlist, true, callback);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        playRows(playlist.title, item.searchUrl, position);
    }
}
