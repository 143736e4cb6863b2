package com.galsaza.view.pagesmsccontent.tidal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmstidalui.page.FragTidalIndex;

import java.util.Collections;

/**
 * The TIDAL entry of the older TIDAL support: leads to the TIDAL home (FragTidalIndex). Opened
 * from the source menu (fromMenu) it has no back button.
 */
public class FragTidalInit extends FragTabBackBase {
    /** Whether the page was last opened from the source menu. */
    public static boolean fromMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "TIDAL", Collections.singletonList("TIDAL"),
                (parent, view, position, id) -> FragUtils.open(this, new FragTidalIndex()));
        rootView.findViewById(com.zentalia.wiimlight.R.id.vback).setVisibility(fromMenu ? View.INVISIBLE : View.VISIBLE);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
