/*
 * Builds a page that shows only the localized "things to try" title; back leaves it through
 * FragUtils.leave.
 */
package com.galsaza.view.pagesmsccontent.thingstotry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/** The source menu's "things to try" page: a titled page. */
public class FragThingsToTry extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No rows and no click listener, so the page has nothing to tap.
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("content_Things_to_try"),
                null, null);
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
