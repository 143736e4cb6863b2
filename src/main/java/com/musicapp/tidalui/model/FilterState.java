package com.musicapp.tidalui.model;

import android.view.View;

/**
 * Which rows the Tidal sort and filter popup shows (View visibilities): the playlist filter and
 * each sort order; all hidden by default.
 */
public class FilterState {
    public int filterVisibility = View.GONE;
    public int sortRecentVisibility = View.GONE;
    public int sortDefaultVisibility = View.GONE;
    public int sortNameVisibility = View.GONE;
    public int sortArtistVisibility = View.GONE;
    public int sortAlbumVisibility = View.GONE;
    public int sortDateVisibility = View.GONE;
}
