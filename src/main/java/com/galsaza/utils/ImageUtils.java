package com.galsaza.utils;

import android.widget.ImageView;

/** Small helpers for showing images. */
public class ImageUtils {

    /** Shows a drawable resource (an animation such as the "transitioning" spinner included) in the view. */
    public static void displayImage(int resId, ImageView view) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
