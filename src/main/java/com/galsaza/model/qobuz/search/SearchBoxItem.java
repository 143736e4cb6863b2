package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * The search box row at the top of the Qobuz search list, holding the text last searched.
 */
public class SearchBoxItem extends QobuzBaseItem {
    public String searchText = "";
}
