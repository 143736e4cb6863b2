/*
 * Searches tracks by the keyword from setKeyword in one request (0 and 500); the keyword titles
 * the page and names the played list, and a tap plays from the tapped position.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;

/**
 * Every track matching a search keyword; a tap plays the list from that track.
 */
public class FragSeeAllTracks extends QobuzListPage {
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
        QobuzDataActions.searchItems(keyword, "tracks", 0, 500, callback);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        playRows(keyword, item.searchUrl, position);
    }
}
