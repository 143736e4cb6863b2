package com.ui.screen;

import android.app.Activity;
import android.view.View;

import com.galsaza.utils.ui.ViewUtils;

/**
 * Window style of a page that shows a small form: the status bar as the other pages have it, and
 * the page's content inset from both side edges.
 */
public class ScreenHelper {

    /** Applies the page style to activity, its content inset by sideInsetDp on the left and right. */
    public static void applyStyle(Activity activity, int sideInsetDp) {
        ViewUtils.applyWindowStyle(activity);
        View content = activity.findViewById(android.R.id.content);
        int inset = Math.round(sideInsetDp * activity.getResources().getDisplayMetrics().density);
        content.setPadding(inset, content.getPaddingTop(), inset, content.getPaddingBottom());
    }
}
