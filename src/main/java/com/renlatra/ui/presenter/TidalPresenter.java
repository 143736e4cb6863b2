package com.renlatra.ui.presenter;

import androidx.fragment.app.Fragment;

/**
 * What the TIDAL rows act through: the page that shows them (rows open pages beside it and
 * popups above it).
 */
public class TidalPresenter {
    private final Fragment fragment;

    public TidalPresenter(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
