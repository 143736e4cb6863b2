package com.galsaza.view.pagesmsccontent.search.adapter;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab listener for pages that only react to a tab being selected.
 */
public abstract class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
