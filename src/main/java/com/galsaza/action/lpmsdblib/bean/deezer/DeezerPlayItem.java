package com.galsaza.action.lpmsdblib.bean.deezer;

import com.galsaza.model.deezer.DeezerEntry;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.ArrayList;

/**
 * A Deezer track, album or playlist as a play item. Its id is the Deezer entry id, such as
 * "album/123" or "playlist/456".
 */
public class DeezerPlayItem extends LPPlayItem {

    /**
     * The item as a Deezer entry, with its artist and album when the item names them, so that the
     * pages can open them before the full entry is loaded.
     */
    public DeezerEntry covert2DeezerEntry() {
        DeezerEntry entry = new DeezerEntry();
        entry.id = getTrackId();
        entry.title = getTrackName();
        entry.url = getTrackUrl();
        if (getTrackImage() != null) {
            DeezerEntry.Image image = new DeezerEntry.Image();
            image.url = getTrackImage();
            entry.images = new ArrayList<>();
            entry.images.add(image);
        }
        if (getArtistId() != null) {
            entry.artist = new DeezerEntry();
            entry.artist.id = getArtistId();
            entry.artist.title = getTrackArtist();
        }
        if (getAlbumId() != null) {
            entry.album = new DeezerEntry();
            entry.album.id = getAlbumId();
            entry.album.title = getAlbumName();
        }
        return entry;
    }
}
