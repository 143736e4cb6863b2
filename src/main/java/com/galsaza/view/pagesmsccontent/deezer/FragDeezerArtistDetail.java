package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.model.deezer.DeezerEntry;

/**
 * A Deezer artist: the tracks Deezer lists for the artist, under the artist's name; a tap plays
 * them from that track.
 */
public class FragDeezerArtistDetail extends FragDeezerTracks {

    public void setArtistEntry(DeezerEntry artist) {
        if (artist == null) {
            return;
        }
        setHasHeader(true);
        setTitle(artist.title);
        setCurrentEntry(artist);
        setFavoriteEntry(artist);
    }

    /** Where the page is opened from; it shows the same from everywhere. */
    public void setSourceType(int sourceType) {
    }
}
