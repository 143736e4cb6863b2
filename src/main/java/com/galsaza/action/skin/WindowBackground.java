package com.galsaza.action.skin;

import android.view.View;

/**
 * Sets a window's background from resources.
 */
public class WindowBackground {

    /**
     * Gives view the drawable drawableRes as its background, or the colour colorRes when
     * drawableRes is 0.
     */
    public static void apply(View view, int colorRes, int drawableRes) {
        if (view == null) {
            return;
        }
        if (drawableRes != 0) {
            view.setBackgroundResource(drawableRes);
        } else {
            view.setBackgroundColor(view.getResources().getColor(colorRes, null));
        }
    }
}
