/*
 * Fetches a country's cities through RadioNetManager, lists their titles, and opens a station list
 * for the city that is tapped. setParams has to run before the view is created, because
 * onCreateView reads categoryKey, country and title right away. The cities field keeps the loaded
 * items so that a tapped row's position maps back to its RadioItem.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetManager;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioListType;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;

/** The cities of a country on radio.net; a tapped city lists its stations (FragGenreType). */
public class FragCitiesByCountry extends FragTabRadioNetBase {
    private String categoryKey;
    private String country;
    private String title = "";
    /**
     * onSuccess fills this in the same order as the rows, so a row's position is also its city's
     * index here; it stays empty until a load succeeds.
     */
    private final List<RadioItem> cities = new ArrayList<>();

    public void setParams(String categoryKey, String country, String title) {
        this.categoryKey = categoryKey;
        this.country = country;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, title, null, (parent, view, position, id) -> {
            // The tapped city becomes the stations page's value, and its title becomes that page's
            // title.
            FragGenreType stations = new FragGenreType();
            stations.setParams(categoryKey, cities.get(position), cities.get(position).title);
            openAbove(stations);
        });
        rootView.findViewById(com.zentalia.wiimlight.R.id.vback).setOnClickListener(v -> close());
        FragUtils.setHint(rootView, SkinResources2.getString("content_Loading"));
        new RadioNetManager().loadPage(categoryKey, country, RadioListType.BY_COUNTRY, "1", 2, new RadioNetManager.Callback() {
            // Only onSuccess and onError change the page; onComplete leaves it as it is.
            @Override
            public void onComplete(String category, int listType, List<RadioItem> items) {
            }

            @Override
            public void onSuccess(String category, int page, int listType, List<RadioItem> items) {
                // Clearing first makes a repeated onSuccess replace the list instead of appending
                // to it, which keeps cities aligned with the rows.
                cities.clear();
                cities.addAll(items);
                List<String> rows = new ArrayList<>();
                for (RadioItem item : items) {
                    rows.add(item.title);
                }
                FragUtils.setRows(rootView, rows, SkinResources2.getString("search_No_Results"));
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the failure text replaces the loading hint, and cities keeps whatever
                // it held before.
                FragUtils.setHint(rootView, SkinResources2.getString("content_Fail"));
            }
        });
        return rootView;
    }
}
