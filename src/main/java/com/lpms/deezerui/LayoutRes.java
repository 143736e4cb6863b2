package com.lpms.deezerui;

import com.zentalia.wiimlight.R;

/** Layouts of the Deezer module's views. */
public final class LayoutRes {
    public static final int deezer_popup_menu = R.layout.deezer_popup_menu;
    public static final int deezer_flow_view = R.layout.deezer_flow_view;

    private LayoutRes() {
    }
}
