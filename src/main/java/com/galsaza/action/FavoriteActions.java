/*
 * Maps the player's favourite calls onto FavoriteHelper: plain favourites go to its liked songs
 * and TuneIn ones to its stations, each keyed by play URI, or by title when there is none.
 */
package com.galsaza.action;

import com.galsaza.model.AlbumInfo;

/** The legacy player's favourites: liked tracks and favourite TuneIn stations, kept as FavoriteHelper keeps them. */
public class FavoriteActions {
    private final FavoriteHelper helper = new FavoriteHelper();

    public boolean isFavorite(AlbumInfo album) {
        return helper.isFavorite(album);
    }

    /**
     * Returns false and keeps nothing when the album has neither a title nor a play URI.
     */
    public boolean addFavorite(AlbumInfo album) {
        return helper.collect(album);
    }

    public void removeFavorite(AlbumInfo album) {
        helper.removeFavorite(album);
    }

    public boolean isTuneInFavorite(AlbumInfo album) {
        return helper.isFavorited(album);
    }

    public boolean addTuneInFavorite(AlbumInfo album) {
        return helper.addFavorite(album);
    }

    public void removeTuneInFavorite(AlbumInfo album) {
        helper.removeFromPlaylist(album);
    }
}
