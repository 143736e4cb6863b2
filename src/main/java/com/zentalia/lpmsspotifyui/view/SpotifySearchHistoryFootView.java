package com.zentalia.lpmsspotifyui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zentalia.wiimlight.R;

/**
 * Ends the Spotify search history: "Clear recent searches" (the page sets what a tap does).
 */
public class SpotifySearchHistoryFootView extends TextView {
    public SpotifySearchHistoryFootView(Context context) {
        super(context);
        setText(R.string.spotify_clear_recent_searches);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }
}
