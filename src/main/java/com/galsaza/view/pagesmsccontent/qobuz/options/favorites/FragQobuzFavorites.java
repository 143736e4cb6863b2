package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;
import com.skin.SkinResources2;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's Qobuz favorites: leads to the favorite albums and the favorite tracks. It also
 * holds the genres the favorite lists are filtered by.
 */
public class FragQobuzFavorites extends QobuzListPage {
    /** Genres the favorite lists are filtered by; empty shows every favorite. */
    public static List<QobuzBaseItem> genreFilterItems = new ArrayList<>();

    @Override
    protected String pageTitle() {
        return SkinResources2.getString("qobuz_Favorites");
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        List<QobuzBaseItem> items = new ArrayList<>();
        QobuzBaseItem albums = new QobuzBaseItem();
        albums.title = SkinResources2.getString("qobuz_Albums");
        items.add(albums);
        QobuzBaseItem tracks = new QobuzBaseItem();
        tracks.title = SkinResources2.getString("qobuz_Tracks");
        items.add(tracks);
        callback.onSuccess(items);
    }

    @Override
    protected void onRowClick(int position, QobuzBaseItem item) {
        openPage(position == 0 ? new FragFavoriteAlbums() : new FragFavoriteTracks());
    }
}
