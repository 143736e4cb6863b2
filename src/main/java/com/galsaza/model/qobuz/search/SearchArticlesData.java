package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of articles found by a Qobuz search: the rows fetched and the number of all matches.
 */
public class SearchArticlesData extends QobuzBaseItem {
    public List<SearchArticlesItem> mArticlesItemList = new ArrayList<>();
    public int total;
}
