package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

/** Grid cells of Deezer albums: cover, title and artist; a tap goes to the grid's own item click. */
public class AlbumAdapter extends DeezerEntryAdapter {

    public AlbumAdapter(Fragment fragment) {
        super(fragment);
    }
}
