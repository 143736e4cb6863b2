package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of artists found by a Qobuz search: the rows fetched and the number of all matches.
 */
public class SearchArtistsData extends QobuzBaseItem {
    public List<SearchArtistsItem> mArtistsItemList = new ArrayList<>();
    public int total;
}
