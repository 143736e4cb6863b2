package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * A Qobuz magazine article found by a search.
 */
public class SearchArticlesItem extends QobuzBaseItem {
    public String url;
}
