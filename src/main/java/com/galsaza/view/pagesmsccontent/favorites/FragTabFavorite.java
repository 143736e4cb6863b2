package com.galsaza.view.pagesmsccontent.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragMenuContentFavorite;
import com.zentalia.baseui.FragUtils;

/** The source menu's Favorites page: the favourite sections, as the Favorites tab shows them. */
public class FragTabFavorite extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragMenuContentFavorite.sectionsPage(this, inflater, container);
        return rootView;
    }

    /** Called when the play state changes: the sections are read again. */
    public void refreshPlayStatus() {
        if (rootView != null) {
            FragUtils.setRows(rootView, FragMenuContentFavorite.sectionNames(), null);
        }
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
