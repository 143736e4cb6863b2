/*
 * Fetches vTuner XML listings over HTTP and hands callers either the parsed entries or a play list
 * of stations. browse is the shared read path: it requests a URL, treats any status outside 2xx as
 * a failure, and otherwise passes the entries parsed from the body to the callback. loadStations
 * runs browse on the favourites listing and converts its results. addFavorite and removeFavorite
 * both go through change, which reports success on any 2xx reply without reading the body.
 */
package com.galsaza.action.radio;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.action.vtuner2.VTunerXmlParser;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * vTuner's XML directory (base URL: system property vtuner.api.base): listings of directories and
 * stations (VTunerXmlParser), search, and the favourite stations. Callbacks run on the main thread.
 */
public class VTunerActions {

    /** The entries of a listing. */
    public interface ListCallback {
        void onItems(List<VTunerBaseItem> items);

        void onError(Exception e);
    }

    public static String baseUrl() {
        return WebApi.baseUrl("vtuner.api.base", "https://vtuner.com/setupapp/iradio/asp/browsexml/");
    }

    /** The top of the directory. */
    public static String indexUrl() {
        return baseUrl() + "index.asp";
    }

    public static String searchUrl(String query) {
        // URLEncoder uses form encoding, so a query of "jazz fm" becomes "jazz+fm" in the URL.
        return baseUrl() + "search.asp?search=" + URLEncoder.encode(query, StandardCharsets.UTF_8);
    }

    /** The listing at url (a directory's UrlDir, the index or a search). */
    public static void browse(String url, ListCallback callback) {
        WebApi.get(url, null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                // Integer division gives the status class: 204 / 100 is 2 and passes, while 301 /
                // 100 is 3 and fails. A bad status is sent through onFailure so that it reaches
                // callback.onError in the same way as a transport error.
                if (code / 100 != 2) {
                    onFailure(new Exception("HTTP " + code));
                    return;
                }
                callback.onItems(VTunerXmlParser.parseItems(body));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** The favourite stations, as play items whose track id is the station id. */
    public static void loadStations(StationsCallback callback) {
        browse(baseUrl() + "favorites.asp", new ListCallback() {
            @Override
            public void onItems(List<VTunerBaseItem> items) {
                List<LPPlayItem> stations = new ArrayList<>();
                // Entries that are not stations, such as directories, are dropped. A favourites
                // listing that holds only directories therefore yields an empty list rather than
                // an error.
                for (VTunerBaseItem item : items) {
                    if (item instanceof VTunerStationItem) {
                        stations.add(VTunerStationItem.toPlayItem((VTunerStationItem) item));
                    }
                }
                LPPlayMusicList list = new LPPlayMusicList();
                list.setList(stations);
                callback.onLoaded(list);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public static void addFavorite(long stationId, FavoriteCallback callback) {
        change("addfavorite.asp?id=" + stationId, callback);
    }

    public static void removeFavorite(long stationId, FavoriteCallback callback) {
        change("delfavorite.asp?id=" + stationId, callback);
    }

    private static void change(String path, FavoriteCallback callback) {
        WebApi.get(baseUrl() + path, null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                // Uses the same 2xx test as browse, but the reply body is never read, so any 2xx
                // reply counts as success.
                if (code / 100 == 2) {
                    callback.onSuccess();
                } else {
                    callback.onError(new Exception("HTTP " + code));
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }
}
