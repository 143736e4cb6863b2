/*
 * One class serves both the home (category null: the categories plus a search row) and a
 * category's album list. onCreateView builds a plain list page, requests the categories or page 1
 * of the category's albums, and the listing callback fills entries and the rows. A tap is routed
 * by row and level: past the entries is the search row, on the home an entry opens a new instance
 * for that category, otherwise an album opens its track page. listing and openAlbum are shared
 * with the search page.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.action.xmly.AlbumApi;
import com.galsaza.action.xmly.AlbumListCallback;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoryItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ximalaya_new.fenlei.FragTabXmlyNewAlbumListDetails;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page of Ximalaya: its categories, and search (the last row); a category (setCategory)
 * lists its albums, and an album opens its tracks (FragTabXmlyNewAlbumListDetails).
 */
public class FragTabXmlyNewMain extends FragTabBackBase {
    /**
     * Must be set through setCategory before the view is created, since onCreateView picks the
     * title and the request from it.
     */
    private XmlyNewCategoryItem category;
    private final List<XmlyNewBaseItem> entries = new ArrayList<>();

    public void setCategory(XmlyNewCategoryItem category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, category == null ? "Ximalaya" : category.category_name, null,
                (parent, view, position, id) -> {
                    // The search row follows the entries, so with 5 categories rows 0 to 4 are
                    // categories and row 5 is search.
                    if (position >= entries.size()) {
                        open(this, new FragTabXmlyNewSearchMain());
                    } else if (category == null) {
                        FragTabXmlyNewMain albums = new FragTabXmlyNewMain();
                        // On the home every entry is taken as a category.
                        albums.setCategory((XmlyNewCategoryItem) entries.get(position));
                        open(this, albums);
                    } else {
                        openAlbum(this, entries.get(position));
                    }
                });
        FragUtils.setHint(rootView, SkinResources2.getString("content_Loading"));
        // Only the home gets the extra search row; a category's album list has none.
        AlbumListCallback callback = listing(rootView, entries, category == null ? SkinResources2.getString("search_Search") : null);
        if (category == null) {
            AlbumApi.requestCategories(callback);
        } else {
            // Only page 1 of the category's albums is requested.
            AlbumApi.requestAlbums(category.id, 1, callback);
        }
        return rootView;
    }

    /** Fills entries and the page's rows (each entry's name, then extraRow when not null) from a listing. */
    public static AlbumListCallback listing(View page, List<XmlyNewBaseItem> entries, String extraRow) {
        return new AlbumListCallback() {
            @Override
            public void onError(Throwable e) {
                FragUtils.setHint(page, SkinResources2.getString("content_Fail"));
            }

            @Override
            public void onSuccess(XmlyNewAlbumListItem model, List<XmlyNewBaseItem> items) {
                // entries is replaced before the rows are built, so row i always stands for
                // entries.get(i) and the tap handler's indexes stay right.
                entries.clear();
                entries.addAll(items);
                List<String> rows = new ArrayList<>();
                for (XmlyNewBaseItem item : items) {
                    // Categories show category_name; any other entry is read as an album and shows
                    // album_title.
                    rows.add(item instanceof XmlyNewCategoryItem ? ((XmlyNewCategoryItem) item).category_name
                            : ((XmlyNewAlbumListHotItem) item).album_title);
                }
                if (extraRow != null) {
                    rows.add(extraRow);
                }
                FragUtils.setRows(page, rows, SkinResources2.getString("ximalaya_No_Results"));
            }
        };
    }

    /** Opens an album's tracks above from. */
    public static void openAlbum(Fragment from, XmlyNewBaseItem album) {
        FragTabXmlyNewAlbumListDetails details = new FragTabXmlyNewAlbumListDetails();
        // The entry must be an XmlyNewAlbumListHotItem, or this cast throws.
        details.setAlbumItem((XmlyNewAlbumListHotItem) album);
        open(from, details);
    }

    private static void open(Fragment from, Fragment page) {
        // Each page opened from here is added into the vfrag container through FragmentNavigator.
        FragmentNavigator.addFragment(from.getActivity(), R.id.vfrag, page, true);
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
