// Stand-in for the MenuDrawer library copy under com.menucontroller.drawermenu.library (not
// served; SimonVT's menudrawer has another package and no ScreenMetrics): only its screen-size
// helper is used.
package com.menucontroller.drawermenu.library;

import android.content.Context;

/** The drawer itself is not used; ScreenMetrics gives the screen size. */
public final class MenuDrawer {

    private MenuDrawer() {
    }

    /** Screen size in pixels. */
    public static final class ScreenMetrics {

        private ScreenMetrics() {
        }

        public static int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        public static int getScreenHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
