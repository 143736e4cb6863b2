/*
 * A plain text row labelled with the recent-searches string, set at 14 sp, with 12 dp of padding
 * on every side converted to pixels by the screen density.
 */
package com.zentalia.lpmsspotifyui.view;

import android.content.Context;
import android.widget.TextView;

import com.zentalia.wiimlight.R;

/**
 * Heads the Spotify search history: "Recent searches".
 */
public class SpotifySearchHistoryHeaderView extends TextView {
    public SpotifySearchHistoryHeaderView(Context context) {
        super(context);
        setText(R.string.spotify_recent_searches);
        setTextSize(14);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }
}
