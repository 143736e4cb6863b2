package com.galsaza.utils;

import android.app.Activity;

/** Measures derived from the screen size. */
public class ScreenUtils {

    /** The widest a title beside the player's side buttons may get: three fifths of the screen width. */
    public static int getMaxTitleWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels * 3 / 5;
    }
}
