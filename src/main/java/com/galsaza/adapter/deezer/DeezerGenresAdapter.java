package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

/** Grid cells of Deezer genres: picture and name. */
public class DeezerGenresAdapter extends DeezerEntryAdapter {

    public DeezerGenresAdapter(Fragment fragment) {
        super(fragment);
    }
}
