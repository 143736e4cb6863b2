/*
 * Shows the titles of up to 100 tracks of one playlist or album and plays them from the tapped
 * row. setTracksItem must be called before the view is created, because onCreateView reads item
 * and type to title the page and start TidalRequest.getTracks. The answer is posted to the main
 * looper, where show fills tracks and the visible rows in the same order. play converts tracks in
 * that order, so a row's position is its track's index; an error shows an empty list.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.tidal.TidalRequest;
import com.galsaza.action.tidal.TidalUrls;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.zentalia.baseui.FragUtils;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of a TIDAL playlist or album from the older TIDAL pages; a tap plays them on the
 * current device from that track.
 */
public class FragTabGenresTracksDetail extends FragTidalBase {
    private TiDalTracksBaseItem item = new TiDalTracksBaseItem();
    /** "playlists" or "albums". */
    private String type = "playlists";
    /**
     * Parallel to the visible rows: entry i is the track shown at row i.
     */
    private final List<TiDalTracksBaseItem> tracks = new ArrayList<>();
    /**
     * Request callbacks are moved to the main thread here before show touches any view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setTracksItem(TiDalTracksBaseItem item, String type) {
        this.item = item;
        this.type = type;
    }

    private String id() {
        // Type "albums" uses album_id; any other type, including the default "playlists", uses
        // song_id.
        return "albums".equals(type) ? item.album_id : item.song_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts a fresh request, and the page stays without rows until it answers.
        rootView = FragUtils.simplePage(this, inflater, container, item.title, null, (parent, view, position, id) -> play(position));
        TidalRequest.getTracks(type, id(), 0, 100, new TidalRequest.TidalSearchListener() {
            @Override
            public void onError(Throwable throwable) {
                handler.post(() -> show(null));
            }

            @Override
            public void onSearchSuccess(String trackType, int total, List<TiDalTracksBaseItem> list) {
                handler.post(() -> show(list));
            }
        });
        return rootView;
    }

    private void show(List<TiDalTracksBaseItem> list) {
        // Cleared before refilling, so an error (null list) leaves both tracks and rows empty
        // rather than stale.
        tracks.clear();
        List<String> rows = new ArrayList<>();
        if (list != null) {
            tracks.addAll(list);
            for (TiDalTracksBaseItem track : list) {
                rows.add(track.title);
            }
        }
        FragUtils.setRows(rootView, rows, item.title);
    }

    private void play(int position) {
        SourceItemBase source = new SourceItemBase();
        source.Source = "Tidal";
        source.Name = item.title;
        // Same type, id, offset 0 and limit 100 as the request in onCreateView, so the device
        // fetches the list the page shows.
        source.SearchUrl = TidalUrls.tracksUrl(type, id(), 0, 100);
        List<AlbumInfo> list = new ArrayList<>();
        for (TiDalTracksBaseItem track : tracks) {
            list.add(TiDalTracksBaseItem.covert2AlbumInfo(track));
        }
        PlaybackService.playSourceList(source, list, position);
    }
}
