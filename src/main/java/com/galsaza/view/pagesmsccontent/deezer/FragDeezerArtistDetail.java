package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.model.deezer.DeezerEntry;

/**
 * A Deezer artist: the entries Deezer lists for the artist (top tracks, albums ...). A track
 * plays; an album opens.
 */
public class FragDeezerArtistDetail extends DeezerListPage {

    public void setArtistEntry(DeezerEntry artist) {
        if (artist != null) {
            entry = artist;
        }
    }

    @Override
    protected void openChild(DeezerEntry child) {
        FragDeezerAlbumDetail page = new FragDeezerAlbumDetail();
        page.setAlbumEntry(child);
        openPage(page);
    }
}
