package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.os.Bundle;

import com.galsaza.view.dlg.SearchDialog;

/**
 * radio.net search: the search box drops down as the page opens, and the stations found are
 * listed (as FragGenreType lists a value's) to play.
 */
public class FragSearchMain extends FragGenreType {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setParams(null, null, "radio.net");
        query = "";
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SearchDialog search = new SearchDialog(getActivity(), "search_Search");
        search.setOnSearchTextEnteredListener(event -> {
            if (!event.text.isEmpty()) {
                FragGenreType results = new FragGenreType();
                results.setParams(null, null, event.text);
                results.query = event.text;
                openAbove(results);
            }
        });
        view.post(() -> search.show(view));
    }
}
