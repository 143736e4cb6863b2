package com.galsaza.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers of the app's activities.
 */
public class ActivityUtils {

    /**
     * Lets go of what a closed activity's views hold (their listeners and backgrounds), so that
     * nothing keeps the activity after it is destroyed.
     */
    public static void release(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            release(activity.getWindow().getDecorView());
        }
    }

    private static void release(View view) {
        view.setBackground(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        } else {
            view.setOnClickListener(null);
        }
    }
}
