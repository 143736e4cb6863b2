package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

/**
 * Rows of Deezer tracks: cover, title and artist, with a "more" button for the track's options.
 */
public class TrackListAdapter extends DeezerEntryAdapter {

    public TrackListAdapter(Fragment fragment) {
        super(fragment);
    }
}
