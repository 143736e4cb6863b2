package com.galsaza.action;

import com.galsaza.model.AlbumInfo;

/**
 * The favourite actions of a track's More menu: the track is liked or unliked among the app's
 * liked songs, as FavoriteActions keeps them. The list key names the favourites list of the
 * caller's source ("@Favorite5..." the liked songs); the app keeps one such list.
 */
public class ActionManager extends FavoriteActions {

    public void addFavorite(AlbumInfo album, String listKey) {
        addFavorite(album);
    }

    public void removeFavorite(AlbumInfo album, String listKey) {
        removeFavorite(album);
    }
}
