/*
 * Lists the user's playlists with a single request (0 and 500) and opens the tapped one in
 * FragPlaylistDetail.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.playlist;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragPlaylistDetail;
import com.skin.SkinResources2;

/**
 * The user's own Qobuz playlists; a tap opens the playlist.
 */
public class FragOptionsPlaylist extends QobuzListPage {

    @Override
    protected String pageTitle() {
        return SkinResources2.getString("qobuz_Playlists");
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        QobuzDataActions.requestUserPlaylists(0, 500, callback);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        FragPlaylistDetail detail = new FragPlaylistDetail();
        // toPlaylistItem copies the row's id, title and art; false marks the playlist as not found
        // by a search.
        detail.setPlaylistItem(FragPlaylistDetail.toPlaylistItem(item), false);
        openPage(detail);
    }
}
