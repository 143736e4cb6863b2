/*
 * The page starts as an empty list; once its view exists it shows the search dialog. Each
 * non-empty text requests page 1 of the album search, and the shared listing callback replaces
 * albums and the rows, with no extra row. A tap opens that album through the home page's
 * openAlbum.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.xmly.AlbumApi;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ximalaya search: the search box drops down as the page opens, the albums found are listed, and
 * an album opens its tracks.
 */
public class FragTabXmlyNewSearchMain extends FragTabBackBase {
    private final List<XmlyNewBaseItem> albums = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("search_Search"), null,
                (parent, view, position, id) -> FragTabXmlyNewMain.openAlbum(this, albums.get(position)));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SearchDialog search = new SearchDialog(getActivity(), "search_Search");
        search.setOnSearchTextEnteredListener(event -> {
            if (!event.text.isEmpty()) {
                FragUtils.setHint(rootView, SkinResources2.getString("content_Loading"));
                // Each new search replaces the earlier results in albums and the rows.
                AlbumApi.searchAlbums(event.text, 1, FragTabXmlyNewMain.listing(rootView, albums, null));
            }
        });
        // Queued on the view, so the dialog is shown after this method returns, once the view is
        // in place.
        view.post(() -> search.show(view));
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
