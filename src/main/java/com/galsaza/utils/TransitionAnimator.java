package com.galsaza.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Shows a busy animation (an animation-list drawable) on a button while the device changes state. */
public class TransitionAnimator {

    public static void start(int drawableRes, ImageView view) {
        if (view == null) {
            return;
        }
        view.setImageResource(drawableRes);
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
