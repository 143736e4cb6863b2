package com.app.core.base;

import com.zentalia.wiimlight.R;

/**
 * Layouts of the plus dialog (overlay view and list content) and of the deep-link screen.
 */
public final class Layouts {
    public static final int dialogPlusView = R.layout.plusdlg_view;
    public static final int dialogList = R.layout.plusdlg_list;
    public static final int deepLink = R.layout.activity_deep_link;

    private Layouts() {
    }
}
