package com.galsaza.action;

import com.galsaza.model.AlbumInfo;

/**
 * The favourite actions of a NAS track's More menu: the track is liked or unliked among the app's
 * liked songs, as FavoriteActions keeps them; a track without a source is kept as one of a media
 * server ("UPnPServer"), as the NAS pages play it. The list key names the favourites list of the
 * caller's source ("@Favorite5..." the liked songs); the app keeps one such list.
 */
public class ActionManager extends FavoriteActions {

    @Override
    public boolean isFavorite(AlbumInfo album) {
        return super.isFavorite(fromServer(album));
    }

    public void addFavorite(AlbumInfo album, String listKey) {
        addFavorite(fromServer(album));
    }

    public void removeFavorite(AlbumInfo album, String listKey) {
        removeFavorite(fromServer(album));
    }

    private static AlbumInfo fromServer(AlbumInfo album) {
        if (album != null && album.getSourceType().isEmpty()) {
            album.sourceType = "UPnPServer";
        }
        return album;
    }
}
