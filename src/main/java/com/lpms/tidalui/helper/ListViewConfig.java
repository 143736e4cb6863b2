package com.lpms.tidalui.helper;

import android.view.View;

import com.musicapp.tidalui.model.FilterState;

/**
 * Which controls a Tidal list page shows above its rows (View visibilities): the playlist filter,
 * the sort button and the sort by artist and by album; all hidden by default.
 */
public class ListViewConfig {
    public int filterVisibility = View.GONE;
    public int sortVisibility = View.GONE;
    public int artistVisibility = View.GONE;
    public int albumVisibility = View.GONE;

    /** The rows of the sort and filter popup that go with these controls. */
    public FilterState toFilterState() {
        FilterState state = new FilterState();
        state.filterVisibility = filterVisibility;
        state.sortDefaultVisibility = sortVisibility;
        state.sortRecentVisibility = sortVisibility;
        state.sortNameVisibility = sortVisibility;
        state.sortDateVisibility = sortVisibility;
        state.sortArtistVisibility = artistVisibility;
        state.sortAlbumVisibility = albumVisibility;
        return state;
    }

    /** Whether the page offers the sort and filter popup at all. */
    public boolean hasChoices() {
        return filterVisibility == View.VISIBLE || sortVisibility == View.VISIBLE
                || artistVisibility == View.VISIBLE || albumVisibility == View.VISIBLE;
    }
}
