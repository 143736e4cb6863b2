package com.galsaza.view.pagesmsccontent.banner;

import android.content.Context;
import android.widget.ImageView;

/** Shows a fallback image in place of one that is missing or failed to load. */
public class ImageErrorHelper {

    /** Shows the drawable resId in the view; nothing happens without a view. */
    public static void showPlaceholder(ImageView view, Context context, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
