package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.model.deezer.DeezerEntry;

/**
 * The tracks of a Deezer album; a tap plays the album from that track.
 */
public class FragDeezerAlbumDetail extends DeezerListPage {

    public void setAlbumEntry(DeezerEntry album) {
        if (album != null) {
            entry = album;
        }
    }

    @Override
    protected void openChild(DeezerEntry child) {
        FragDeezerAlbumDetail page = new FragDeezerAlbumDetail();
        page.setAlbumEntry(child);
        openPage(page);
    }
}
