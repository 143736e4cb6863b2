/*
 * Builds a single-choice dialog of sort orders for one Spotify library list and stores the pick.
 * show calls add once per candidate order, in a fixed sequence. add keeps only the candidates
 * whose option in SortOptions is View.VISIBLE and fills two parallel lists: the SortHelper order
 * values and their display names. The order saved under key decides which row starts checked.
 * Choosing a row saves its order under key, closes the dialog and notifies the listener if there
 * is one.
 */
package com.zentalia.lpmsspotifyui.view;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.spotifyui.listener.SpotifyActionListener;
import com.app.spotifyui.sort.SortHelper;
import com.app.spotifyui.sort.SortOptions;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the order of a Spotify library list among the options shown; the choice is
 * kept under the list's key and the listener told.
 */
public class SpotifySortDialog {

    public static void show(Fragment fragment, final String key, SortOptions options, final SpotifyActionListener listener) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        // orders and names stay index-aligned, so the clicked index picks the order shown in that
        // row; for example, with only alphabetical and duration visible, which = 1 gives
        // SortHelper.DURATION.
        final List<Integer> orders = new ArrayList<>();
        List<String> names = new ArrayList<>();
        add(orders, names, fragment, options.recentlyAddedOption, SortHelper.RECENTLY_ADDED, R.string.spotify_sort_recently_added);
        add(orders, names, fragment, options.alphabeticalOption, SortHelper.ALPHABETICAL, R.string.spotify_sort_alphabetical);
        add(orders, names, fragment, options.creatorOption, SortHelper.CREATOR, R.string.spotify_sort_creator);
        add(orders, names, fragment, options.artistOption, SortHelper.ARTIST, R.string.spotify_sort_artist);
        add(orders, names, fragment, options.titleOption, SortHelper.TITLE, R.string.spotify_sort_title);
        add(orders, names, fragment, options.durationOption, SortHelper.DURATION, R.string.spotify_sort_duration);
        add(orders, names, fragment, options.albumOption, SortHelper.ALBUM, R.string.spotify_sort_album);
        // When the saved order is not among the visible ones, indexOf returns -1 and the dialog
        // opens with no row checked.
        int checked = orders.indexOf(SortHelper.getSortOrder(key));
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.spotify_sort)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, (dialog, which) -> {
                    SortHelper.setSortOrder(key, orders.get(which));
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSortChanged();
                    }
                })
                .setNegativeButton(R.string.spotify_cancel, null)
                .show();
    }

    /**
     * Only View.VISIBLE adds the option; INVISIBLE and GONE both leave it out of the dialog.
     */
    private static void add(List<Integer> orders, List<String> names, Fragment fragment, int visibility, int order, int name) {
        if (visibility == View.VISIBLE) {
            orders.add(order);
            names.add(fragment.getString(name));
        }
    }
}
