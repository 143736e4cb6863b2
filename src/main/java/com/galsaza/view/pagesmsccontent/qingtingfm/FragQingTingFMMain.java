/*
 * Shows QingTing FM genres in a simple list and opens a genre's stations on tap. The genres arrive
 * from ServiceLists.load using the URL of the shared RadioListPage, and the row click reads the
 * same genres list by position, so a tap resolves to whatever the last load stored there. Leaving
 * goes through FragUtils.leave.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;
import com.zentalia.baseui.RadioListPage;
import com.zentalia.baseui.ServiceLists;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page of QingTing FM: its genres (setting qingtingfm.api.base); a genre lists its
 * stations, and a tapped station plays on the current device ("Qingtingfm").
 */
public class FragQingTingFMMain extends FragTabBackBase {
    private final RadioListPage stations = new RadioListPage("QingTing FM", "Qingtingfm", "qingtingfm.api.base");
    private final List<JSONObject> genres = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The click builds a station page from the genre at the tapped position; a tap before the
        // load finishes has no genre to read.
        rootView = FragUtils.simplePage(this, inflater, container, "QingTing FM", null,
                (list, row, position, id) -> FragUtils.open(this, stations.stationsOf(genres.get(position))));
        ServiceLists.load(rootView, stations.url(), null, "name", list -> {
            // Clearing before adding makes the list hold only the latest load, so position n of
            // the click handler is the n-th genre of that load and never one left from an earlier
            // load.
            genres.clear();
            genres.addAll(list);
        });
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
