/*
 * Holds the R.id values of the detail head's container, cover, play, preset and favourite views as
 * constants; there are no instances because the constructor is private.
 */
package com.core.res;

import com.zentalia.wiimlight.R;

/**
 * View ids of the Tidal detail head.
 */
public final class ViewIds {
    public static final int detailHeaderCon = R.id.tidal_detail_header_con;
    public static final int detailHeaderCover = R.id.tidal_detail_header_cover;
    public static final int detailHeaderPlay = R.id.tidal_detail_header_play;
    public static final int detailHeaderPreset = R.id.tidal_detail_header_preset;
    public static final int detailHeaderFavorite = R.id.tidal_detail_header_favorite;

    private ViewIds() {
    }
}
