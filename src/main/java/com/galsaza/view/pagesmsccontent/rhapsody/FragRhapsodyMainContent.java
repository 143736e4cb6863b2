/*
 * Shows a fixed list of five localized rows and opens a new page for the tapped row through
 * FragUtils.open. page(position) turns the row's index into a fresh fragment on each tap, so the
 * row order in onCreateView and the case order in page must stay in step. Back leaves the page
 * through FragUtils.leave.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Arrays;

/**
 * The Napster (or Aldi Life Musik) home of a signed-in user: leads to the featured, new,
 * popular and own playlists pages and to the search.
 */
public class FragRhapsodyMainContent extends FragRhapsodyBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, isRhapsody() ? "Napster" : "Aldi Life Musik",
                Arrays.asList(SkinResources2.getString("rhapsody_Featured"), SkinResources2.getString("rhapsody_New_Releases"),
                        SkinResources2.getString("rhapsody_Popular"), SkinResources2.getString("rhapsody_My_Playlists"),
                        SkinResources2.getString("search_Search")),
                (parent, view, position, id) -> FragUtils.open(this, page(position)));
        return rootView;
    }

    /**
     * Positions 0 to 3 match the first four rows; every other position, including 4 for the search
     * row, gives the search page, so a row added without its own case would open search.
     */
    private static Fragment page(int position) {
        switch (position) {
            case 0:
                return new FragRhapsodyFeatured();
            case 1:
                return new FragRhapsodyNewReleases();
            case 2:
                return new FragRhapsodyPopular();
            case 3:
                return new FragRhapsodyMyPlaylists();
            default:
                return new FragRhapsodySearch();
        }
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
