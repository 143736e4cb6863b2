/*
 * Loads a list of radio.net stations, either for search text or for a category value, shows their
 * titles, and hands the whole list to PlaybackService when one is tapped. Before the view is
 * created, the caller sets query for a search or calls setParams for a value. onCreateView chooses
 * the source from query, and both paths share one callback. The stations field keeps the loaded
 * items in row order, so play can build the queue from all of them and start at the tapped index.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetManager;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations of a radio.net value (a genre, a city ...) or of a search; a tapped station plays
 * on the current device, the listing's stations after it.
 */
public class FragGenreType extends FragTabRadioNetBase {
    private String categoryKey;
    private RadioItem value;
    private String title = "";
    /** A search's text instead of a value. */
    String query;
    /**
     * onSuccess keeps this in row order, and play turns every entry into the play queue.
     */
    private final List<RadioItem> stations = new ArrayList<>();

    public void setParams(String categoryKey, RadioItem value, String title) {
        this.categoryKey = categoryKey;
        this.value = value;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, title, null, (parent, view, position, id) -> play(position));
        rootView.findViewById(com.zentalia.wiimlight.R.id.vback).setOnClickListener(v -> close());
        FragUtils.setHint(rootView, SkinResources2.getString("content_Loading"));
        RadioNetManager.Callback callback = new RadioNetManager.Callback() {
            @Override
            public void onComplete(String category, int listType, List<RadioItem> items) {
            }

            @Override
            public void onSuccess(String category, int page, int listType, List<RadioItem> items) {
                // Cleared before refilling so that the list never holds stations from an earlier
                // result.
                stations.clear();
                List<String> rows = new ArrayList<>();
                for (RadioItem item : items) {
                    stations.add(item);
                    rows.add(item.title);
                }
                FragUtils.setRows(rootView, rows, SkinResources2.getString("search_No_Results"));
            }

            @Override
            public void onError(Throwable throwable) {
                FragUtils.setHint(rootView, SkinResources2.getString("content_Fail"));
            }
        };
        // A non-null query takes precedence, even when it is empty. Otherwise value must be
        // non-null, because its api_systemEnglish is read.
        if (query != null) {
            new RadioNetManager().search(query, callback);
        } else {
            new RadioNetManager().loadStations(categoryKey, value.api_systemEnglish, 1, callback);
        }
        return rootView;
    }

    /**
     * Builds one LPPlayItem per station, copying its id, title, stream URL and logo, so the queue
     * matches the list and position picks the station that was tapped. For example, tapping the
     * third of five rows sends all five items with position 2.
     */
    private void play(int position) {
        List<LPPlayItem> items = new ArrayList<>();
        for (RadioItem station : stations) {
            LPPlayItem item = new LPPlayItem();
            item.setTrackId(station.id);
            item.setTrackName(station.title);
            item.setTrackUrl(station.streamUrl);
            item.setTrackImage(station.logo);
            items.add(item);
        }
        // The queue takes the page title as its name and is marked as a RadioNet radio source.
        SourceItemBase queue = new SourceItemBase();
        queue.Name = title;
        queue.Source = "RadioNet";
        queue.isRadio = true;
        PlaybackService.playSourceTracks(queue, items, position);
    }
}
