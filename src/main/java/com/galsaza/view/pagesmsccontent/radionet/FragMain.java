/*
 * Shows three fixed rows: genres, cities and search. A tap on one of the first two opens
 * FragTypeSeeall for the category key at that index of CATEGORIES, and the third opens search.
 * Both kinds of page are added over the activity's fragment container.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragSearchMain;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragTypeSeeall;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

import java.util.Arrays;

/**
 * The home page of radio.net: its genres and its cities (A–Z or by country), each listed by
 * FragTypeSeeall, and search (FragSearchMain), opened above the activity's pages.
 */
public class FragMain extends FragTabBackBase {
    /**
     * Indexed by row position: row 0 maps to genres and row 1 to cities, and any position past the
     * array's length is the search row.
     */
    private static final String[] CATEGORIES = {RadioConstants.GENRE_CATEGORY, RadioConstants.TABBED_CATEGORY};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "radio.net",
                Arrays.asList(SkinResources2.getString("radionet_Genres"), SkinResources2.getString("radionet_Cities"),
                        SkinResources2.getString("search_Search")),
                (parent, view, position, id) -> {
                    if (position < CATEGORIES.length) {
                        RadioItem category = new RadioItem();
                        // The tapped row's displayed text becomes the category title, so the next
                        // page shows the same localized label.
                        category.title = ((android.widget.TextView) view.findViewById(R.id.vtitle)).getText().toString();
                        // The category key serves as the item's systemEnglish value and is also
                        // passed as the category to setParams.
                        category.api_systemEnglish = CATEGORIES[position];
                        FragTypeSeeall page = new FragTypeSeeall();
                        page.setParams(CATEGORIES[position], category, category.title);
                        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, page, true);
                    } else {
                        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, new FragSearchMain(), true);
                    }
                });
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
