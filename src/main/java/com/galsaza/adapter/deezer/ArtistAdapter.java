package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

/** Grid cells of Deezer artists: picture and name; a tap goes to the grid's own item click. */
public class ArtistAdapter extends DeezerEntryAdapter {

    public ArtistAdapter(Fragment fragment) {
        super(fragment);
    }
}
