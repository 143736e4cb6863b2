/*
 * One fragment class serves every level of the vTuner directory: a null url means the home,
 * otherwise the page shows a listing or a search result URL. onCreateView builds a plain list
 * page, asks VTunerActions.browse for the listing, and show fills items and the row texts. itemAt
 * maps a row to its entry, shifting by one on the home for the search row. Opening a directory or
 * a search pushes a new instance whose url and title are set before its view is made.
 */
package com.galsaza.view.pagesmsccontent.vtuner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsaza.action.radio.VTunerActions;
import com.galsaza.action.vtuner.RadioPlayHelper;
import com.galsaza.action.vtuner.more.VTunerMorePopup;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The vTuner pages: a listing of vTuner's directory (VTunerActions), the home with search first.
 * A directory opens its listing, a station plays on the current device (RadioPlayHelper), and a
 * long press on a station opens its More menu (VTunerMorePopup: favourites, preset).
 */
public class FragTabVTunerMain extends FragTabBackBase {
    /** The listing the page shows; the directory's index for the home. */
    private String url;
    /**
     * Used as the page title; openListing replaces it before the new page's view is created.
     */
    private String title = "vTuner";
    /**
     * Holds the entries behind the rows (without the home's search row) and is replaced by each
     * listing.
     */
    private final List<VTunerBaseItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, title, null, (parent, view, position, id) -> open(position));
        ((ListView) rootView.findViewById(R.id.vlist)).setOnItemLongClickListener((parent, view, position, id) -> {
            VTunerBaseItem item = itemAt(position);
            if (item instanceof VTunerStationItem) {
                VTunerMorePopup.show(this, (VTunerStationItem) item);
            }
            // Returning true consumes the long press on every row, stations or not, so it is not
            // also handled as a tap.
            return true;
        });
        FragUtils.setHint(rootView, SkinResources2.getString("content_Loading"));
        // A null url means the home, so the directory's index is requested.
        VTunerActions.browse(url == null ? VTunerActions.indexUrl() : url, new VTunerActions.ListCallback() {
            @Override
            public void onItems(List<VTunerBaseItem> list) {
                show(list);
            }

            @Override
            public void onError(Exception e) {
                FragUtils.setHint(rootView, SkinResources2.getString("content_Fail"));
            }
        });
        return rootView;
    }

    private boolean isHome() {
        return url == null;
    }

    /** The entry of a row (the home's first row is search). */
    private VTunerBaseItem itemAt(int position) {
        // On the home row 0 is search, giving index -1 and so null; row 3 gives items[2]. Any row
        // past the entries also gives null, which open and the long press ignore.
        int index = isHome() ? position - 1 : position;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    private void show(List<VTunerBaseItem> list) {
        items.clear();
        items.addAll(list);
        List<String> rows = new ArrayList<>();
        // The search row is added first only on the home, matching the shift in itemAt.
        if (isHome()) {
            rows.add(SkinResources2.getString("search_Search"));
        }
        for (VTunerBaseItem item : list) {
            // Directories show their Title; every other entry is read as a station and shows
            // StationName.
            rows.add(item instanceof VTunerDirItem ? ((VTunerDirItem) item).Title : ((VTunerStationItem) item).StationName);
        }
        FragUtils.setRows(rootView, rows, SkinResources2.getString("search_No_Results"));
    }

    private void open(int position) {
        VTunerBaseItem item = itemAt(position);
        // The search row gives a null item, so it falls past both instanceof checks to the last
        // branch.
        if (item instanceof VTunerDirItem) {
            openListing(((VTunerDirItem) item).UrlDir, ((VTunerDirItem) item).Title);
        } else if (item instanceof VTunerStationItem) {
            LPPlayMusicList station = new LPPlayMusicList();
            // The station is played as a one-item list on the current device.
            station.setList(Collections.singletonList(VTunerStationItem.toPlayItem((VTunerStationItem) item)));
            RadioPlayHelper.INSTANCE.playAsRadio(getActivity(), station);
        } else if (isHome() && position == 0) {
            SearchDialog search = new SearchDialog(getActivity(), "search_Search");
            search.setOnSearchTextEnteredListener(event -> {
                // An empty text opens nothing; otherwise the search results open as a listing
                // titled with the text.
                if (!event.text.isEmpty()) {
                    openListing(VTunerActions.searchUrl(event.text), event.text);
                }
            });
            search.show(rootView);
        }
    }

    private void openListing(String url, String title) {
        FragTabVTunerMain page = new FragTabVTunerMain();
        // Set on the new instance before it is opened, since its onCreateView reads url and title.
        page.url = url;
        page.title = title;
        FragUtils.open(this, page);
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
