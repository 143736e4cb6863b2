package com.galsaza.action.lpmsdblib.bean.qobuz;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A Qobuz track, album (item type 2) or playlist (item type 1) as a play item.
 */
public class QobuzPlayItem extends LPPlayItem {

    /**
     * The item in the form the Qobuz pages use: a SearchAlbumsItem for an album, a
     * SearchPlaylistsItem for a playlist and a plain AlbumInfo for a track.
     */
    public AlbumInfo convertToAlbum() {
        AlbumInfo info;
        if (getItemType() == 2) {
            info = new SearchAlbumsItem();
        } else if (getItemType() == 1) {
            info = new SearchPlaylistsItem();
        } else {
            info = new AlbumInfo();
            info.album = getAlbumName() == null ? "" : getAlbumName();
            info.album_id = getAlbumId() == null ? "" : getAlbumId();
            info.playUri = getTrackUrl() == null ? "" : getTrackUrl();
            info.duration = getTrackDuration();
        }
        info.id = getTrackId();
        info.title = getTrackName();
        info.artist = getTrackArtist() == null ? "" : getTrackArtist();
        info.creator = info.artist;
        info.albumArtURI = getTrackImage() == null ? "" : getTrackImage();
        info.source = "Qobuz";
        return info;
    }
}
