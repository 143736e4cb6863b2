package com.galsaza.view.pagesmsccontent;

import android.view.View;

/** Hears the mini player's bar: its main area (opens the play view) and its secondary button. */
public interface PlayClickListener {
    void onPrimaryClick(View v);

    void onSecondaryClick(View v);
}
