package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of playlists found by a Qobuz search: the rows fetched and the number of all matches.
 */
public class SearchPlaylistsData extends QobuzBaseItem {
    public List<SearchPlaylistsItem> mPlaylistsItemsList = new ArrayList<>();
    public int total;
}
