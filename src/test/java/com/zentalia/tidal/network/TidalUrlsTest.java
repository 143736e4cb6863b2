/*
 * Checks TidalUrls and TidalSortPrefs against TidalManager's state. With no saved user, URLs carry
 * country code US and user URLs are empty; once TidalUserStore saves a user with ID 7 and country
 * DE, URLs use that user and country. Query strings gain countryCode, then offset, and a limit
 * only when it is positive. Sort orders are saved per key and read back as names or numbers.
 */
package com.zentalia.tidal.network;

import static org.junit.Assert.assertEquals;

import com.music.tidal.user.TidalUserStore;
import com.renlatra.service.TidalManager;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TidalUrlsTest {
    private static final String HOST = "https://api.renlatra.com/v1/";

    @Test
    public void buildsUrlsWithCountryAndSortOrder() {
        // TidalManager is initialised before any URL is built, and no user has been saved at this
        // point.
        TidalManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        // No user: US country, and user URLs are empty.
        assertEquals("", TidalUrls.favoritesUrlOfType("TRACKS", "42"));
        // pagedUrl joins with & when the URL already has a query and with ? otherwise; as the next
        // line shows, a limit of 0 leaves the limit parameter out.
        assertEquals("https://x/v1/a?b=1&countryCode=US&offset=20&limit=10", TidalUrls.pagedUrl("https://x/v1/a?b=1", 20, 10));
        assertEquals("https://x/v1/a?countryCode=US&offset=0", TidalUrls.pagedUrl("https://x/v1/a", 0, 0));
        // With no order saved yet, playlistTracksUrl adds order=INDEX with ascending direction
        // before the paging parameters.
        assertEquals(HOST + "playlists/p1/items?countryCode=US&order=INDEX&orderDirection=ASC&offset=0&limit=50",
                TidalUrls.playlistTracksUrl("p1", 0, 50));

        // Each key keeps its own value, so the playlist tracks key and the my-music playlist key
        // are set and read separately.
        TidalSortPrefs.setSortOrder("tidal_playlist_tracks_order", 5);
        assertEquals("RELEASE_DATE", TidalSortPrefs.getSortOrderName("tidal_playlist_tracks_order"));
        TidalSortPrefs.setSortOrder("tidal_my_music_playlist_order", 9);
        assertEquals("DATE", TidalSortPrefs.getSortOrderName("tidal_my_music_playlist_order"));
        TidalSortPrefs.setSortOrder("tidal_playlist_tracks_order", -3);
        // A negative order is not read back as stored: -3 comes back as 2.
        assertEquals(2, TidalSortPrefs.getSortOrder("tidal_playlist_tracks_order"));

        TidalUserStore.saveUserInfo(JsonUtils.fromJson("{\"access_token\":\"t\",\"user\":{\"userId\":7,\"countryCode\":\"DE\"}}",
                TidalUserInfo.class), "uuid-1");
        assertEquals(HOST + "users/7/favorites/tracks/42", TidalUrls.favoritesUrlOfType("TRACKS", "42"));
        assertEquals(HOST + "search/?query=abc&countryCode=DE&types=TRACKS&offset=0&limit=5", TidalUrls.searchUrl("abc", "tracks", 0, 5));
        // The search term is percent-encoded, so slash, space, ampersand and hash become %2F, %20,
        // %26 and %23, and the lower-case type is sent upper-cased.
        assertEquals(HOST + "search/?query=AC%2FDC%20%26%20Friends%20%231&countryCode=DE&types=ALBUMS&offset=0",
                TidalUrls.searchUrl("AC/DC & Friends #1", "albums", 0, 0));
        // DATE here matches the name the my-music playlist order key read back as above, sent with
        // descending direction.
        assertEquals(HOST + "users/7/playlists?countryCode=DE&order=DATE&orderDirection=DESC&offset=0&limit=20",
                TidalUrls.getUserPlaylistsUrl(0, 20));
    }
}
