package com.core.res;

import com.zentalia.wiimlight.R;

/**
 * Images of the Tidal detail head: the cover placeholder and the play states.
 */
public final class ImageIds {
    public static final int placeholderImage = R.drawable.mainui_ph_cover;
    public static final int transitioningGif = R.drawable.mainui_ph_icon;
    public static final int playingIcon = R.drawable.mainui_ph_pause;
    public static final int playIcon = R.drawable.mainui_ph_play;

    private ImageIds() {
    }
}
