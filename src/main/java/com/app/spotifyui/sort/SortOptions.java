package com.app.spotifyui.sort;

import android.view.View;

/**
 * Which orders the Spotify sort dialog offers (View visibilities); all hidden by default.
 */
public class SortOptions {
    public int recentlyAddedOption = View.GONE;
    public int alphabeticalOption = View.GONE;
    public int creatorOption = View.GONE;
    public int artistOption = View.GONE;
    public int titleOption = View.GONE;
    public int durationOption = View.GONE;
    public int albumOption = View.GONE;
}
