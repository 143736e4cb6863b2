package com.galsaza.view.pagesmsccontent;

import android.view.View;

/** Hears the mini player's bar: the bar itself (opens the play view) and its cover or control. */
public interface PlayClickListener {
    void onBarClick(View v);

    void onControlClick(View v);
}
