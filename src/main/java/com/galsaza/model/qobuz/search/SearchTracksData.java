package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of tracks found by a Qobuz search: the rows fetched and the number of all matches.
 */
public class SearchTracksData extends QobuzBaseItem {
    public List<SearchTracksItem> mTracksItemList = new ArrayList<>();
    public int total;
}
