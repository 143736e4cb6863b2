/*
 * Shows the Spotify entry page as a fixed list of five rows: search, playlists, albums, artists
 * and liked songs. Tapping row 0 opens FragSpotifySearch. Any other row opens
 * FragSpotifyLibrarySearch with an item from library that holds the row text as its title and the
 * path that lists it. When a header is given, its title replaces "Spotify".
 */
package com.zentalia.lpmsspotifyui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.spotify.util.SpotifyUrlUtil;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.wiimlight.R;

import java.util.Arrays;
import java.util.List;

/**
 * The Spotify home page (or the page of one Spotify section, header): search, and the user's
 * library (playlists, albums, artists, liked songs), each on its own page.
 */
public class FragSpotifyHome extends BaseFragment {
    /**
     * Null for the plain home page; only its title is read.
     */
    private final LPPlayHeader header;

    /**
     * Android recreates fragments through a public no-argument constructor; this one gives the
     * page without a header.
     */
    public FragSpotifyHome() {
        this(null);
    }

    public FragSpotifyHome(LPPlayHeader header) {
        this.header = header;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The row order must match the positions library switches on: 1 playlists, 2 albums, 3
        // artists, 4 liked songs.
        final List<String> rows = Arrays.asList(getString(R.string.spotify_search), getString(R.string.spotify_playlists),
                getString(R.string.spotify_albums), getString(R.string.spotify_artists), getString(R.string.spotify_liked_songs));
        rootView = FragUtils.simplePage(this, inflater, container,
                header == null ? "Spotify" : header.getHeadTitle(), rows,
                (parent, view, position, id) -> FragUtils.open(this, position == 0 ? new FragSpotifySearch()
                        : new FragSpotifyLibrarySearch(library(rows.get(position), position))));
        return rootView;
    }

    /** The library page's item: its name and the path that lists it. */
    private static SpotifyPlayItem library(String name, int position) {
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackName(name);
        item.setItemLayoutType("Normal List");
        // Each case requests the first page of up to 50; the followed-artists path carries no
        // offset.
        switch (position) {
            case 1:
                item.setPath("me/playlists?limit=50&offset=0");
                break;
            case 2:
                item.setPath("me/albums?limit=50&offset=0");
                break;
            case 3:
                item.setPath("me/following?type=artist&limit=50");
                break;
            // Covers position 4 (liked songs) and any other position; it is the only case that
            // sets an item type and the liked-songs flag.
            default:
                item.setItemType(SpotifyPlayItem.PLAYLIST);
                item.setLikedSongs(true);
                item.setPath(SpotifyUrlUtil.getLikedSongsUrl(0, 50));
                break;
        }
        return item;
    }
}
