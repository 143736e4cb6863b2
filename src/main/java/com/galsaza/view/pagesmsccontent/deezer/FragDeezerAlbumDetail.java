package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.model.deezer.DeezerEntry;

/**
 * The tracks of a Deezer album, under the album's title; a tap plays the album from that track
 * and records it under "Recently played".
 */
public class FragDeezerAlbumDetail extends FragDeezerTracks {

    @Override
    public void setAlbumEntry(DeezerEntry album) {
        if (album == null) {
            return;
        }
        super.setAlbumEntry(album);
        setHasHeader(true);
        setTitle(album.title);
        setCurrentEntry(album);
    }

    /** Where the page is opened from; it shows the same from everywhere. */
    public void setSourceType(int sourceType) {
    }
}
