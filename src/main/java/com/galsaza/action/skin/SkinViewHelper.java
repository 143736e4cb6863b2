package com.galsaza.action.skin;

import android.view.View;
import android.widget.ImageView;

import com.skin.SkinResources2;

/**
 * Puts skin drawables (by name) on views.
 */
public class SkinViewHelper {

    /** The drawable named name as the image of an ImageView, or as the background of another view. */
    public static void setSkinImage(View view, String name) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(SkinResources2.getDrawable(name));
        } else if (view != null) {
            view.setBackground(SkinResources2.getDrawable(name));
        }
    }
}
