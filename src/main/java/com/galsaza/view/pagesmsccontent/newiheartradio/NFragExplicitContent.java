/*
 * Shows a page with the explicit-content title, no rows and no row click handler. Back leaves it.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/** The iHeartRadio explicit-content setting page: a titled page. */
public class NFragExplicitContent extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null list and null listener leave the page without rows.
        rootView = FragUtils.simplePage(this, inflater, container,
                SkinResources2.getString("iheart_Explicit_Content"), null, null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
