/*
 * Lists Qobuz's featured playlists as a QobuzListPage: the base class builds the list and calls
 * load, and a tap opens FragPlaylistDetail for the tapped row.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragPlaylistDetail;
import com.skin.SkinResources2;

/**
 * Playlists picked by Qobuz. Tab of the Qobuz main page: a tap opens the playlist.
 */
public class FragQobuzPlaylist extends QobuzListPage {

    @Override
    protected String pageTitle() {
        return SkinResources2.getString("qobuz_Qobuz_Playlist");
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        QobuzDataActions.requestFeaturedPlaylists(0, 100, callback);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        FragPlaylistDetail detail = new FragPlaylistDetail();
        // The row is converted with FragPlaylistDetail.toPlaylistItem, and false is passed as the
        // second argument.
        detail.setPlaylistItem(FragPlaylistDetail.toPlaylistItem(item), false);
        openPage(detail);
    }
}
