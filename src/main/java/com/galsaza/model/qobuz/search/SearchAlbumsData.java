package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of albums found by a Qobuz search: the rows fetched and the number of all matches.
 */
public class SearchAlbumsData extends QobuzBaseItem {
    public List<SearchAlbumsItem> mAlbumItemsList = new ArrayList<>();
    public int total;
}
