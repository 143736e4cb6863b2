package com.galsaza.view.pagesmsccontent.menu_favorite;

import java.util.Observable;

/**
 * Tells the favourites pages that the library changed: observers get the message "refresh".
 */
public class FavoritesRefresher extends Observable {
    private static final FavoritesRefresher INSTANCE = new FavoritesRefresher();

    public static FavoritesRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        setChanged();
        notifyObservers("refresh");
    }
}
