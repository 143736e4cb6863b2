package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * A track of a Qobuz album or playlist page.
 */
public class NewReleaseDetailTracks extends QobuzBaseItem {
    public int duration;
}
