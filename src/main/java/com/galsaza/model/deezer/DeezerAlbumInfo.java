package com.galsaza.model.deezer;

import com.galsaza.model.AlbumInfo;

/**
 * A Deezer track: its entry with the actions and streams Deezer offers for it, and the skips left
 * on a flow or mix (a positive skiplimit means skipping is not allowed).
 */
public class DeezerAlbumInfo extends AlbumInfo {
    public DeezerEntry deezerEntry;
    public int skiplimit;
}
