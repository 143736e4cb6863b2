/*
 * Shows a placement page with a single Placement EQ row; a tap at any position adds a
 * FragEQPlaceMent page into this fragment's container, found by getId().
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/** The speaker placement page: leads to the placement EQ (FragEQPlaceMent). */
public class FragSpeakerPlaceMent extends FragSpeakerBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page title and the row text are both looked up by key each time the view is created.
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_Placement"),
                Collections.singletonList(SkinResources2.getString("setting_Placement_EQ")),
                (parent, view, position, id) -> FragmentNavigator.addFragment(getActivity(), getId(),
                        new FragEQPlaceMent(), true));
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
