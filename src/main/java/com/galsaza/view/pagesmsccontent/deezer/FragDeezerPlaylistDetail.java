/*
 * Shows a Deezer playlist's tracks and adds actions taken from the entry's own action list.
 * selectedAction finds, on the option popup's selected item, the first action whose id contains a
 * given fragment. removeFromPlaylist and deletePlaylist call that action's url. After a removal
 * the track's rows are dropped from the list's adapter. After a deletion the owning playlists
 * page, if any, drops the playlist and the page pops back. setEditable must be called before the
 * view is built for the "more" button to be wired.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.adapter.deezer.DeezerAdapterBase;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;

import java.util.Arrays;
import java.util.List;

/**
 * The tracks of a Deezer playlist, under its title; a tap plays the playlist from that track. A
 * track the playlist's owner may take out offers "Remove from Playlist". An editable playlist (one
 * of the user's own, opened from the library's playlists) has a "more" button with the
 * playlist's own options; deleting it takes it out of that list too.
 */
public class FragDeezerPlaylistDetail extends FragDeezerTracks {
    private DeezerEntry playlistEntry;
    private boolean editable;
    private FragDeezerPlaylists owner;

    /**
     * A null playlist is ignored, which leaves any earlier entry and title in place.
     */
    public void setPlaylistEntry(DeezerEntry playlist) {
        if (playlist == null) {
            return;
        }
        playlistEntry = playlist;
        setHasHeader(true);
        setTitle(playlist.title);
        setCurrentEntry(playlist);
        setFavoriteEntry(playlist);
    }

    /** Whether the playlist may be changed, and the list of playlists it is shown from. */
    public void setEditable(boolean editable, FragDeezerPlaylists owner) {
        this.editable = editable;
        this.owner = owner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View more = view.findViewById(R.id.vmore);
        // The button is wired only when the page is editable and has a playlist. In any other case
        // its visibility is left as the layout sets it.
        if (editable && playlistEntry != null) {
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(v -> {
                // The playlist itself is wrapped as a one-item list, so the option popup and the
                // favorite query both work on index 0, with the page view as the anchor.
                List<DeezerEntry> playlist = Arrays.asList(playlistEntry);
                setMenuVisible(false, 5, 6, 7);
                optionAnchor = view;
                displayEntry(playlist, 0);
                queryFavoriteStatus(playlist, 0);
            });
        }
        return view;
    }

    /** The first action of the chosen item whose id holds idPart, or null. */
    private DeezerEntry selectedAction(String idPart) {
        // Gives null when the option menu isn't ready or the popup has no items. Only a
        // DeezerAlbumInfo carries an entry whose actions can be searched.
        if (!isOptionMenuReady() || albumPopup.albumList.isEmpty()) {
            return null;
        }
        AlbumInfo info = albumPopup.albumList.get(albumPopup.selectedIndex);
        DeezerEntry entry = info instanceof DeezerAlbumInfo ? ((DeezerAlbumInfo) info).deezerEntry : null;
        if (entry != null && entry.actions != null) {
            // The match is on a substring, and the first hit wins. For example, for actions with
            // ids holding "playlist.delete" and then "playlist.remove", asking for
            // "playlist.remove" returns the second one.
            for (DeezerEntry action : entry.actions) {
                if (action.id != null && action.id.contains(idPart)) {
                    return action;
                }
            }
        }
        return null;
    }

    @Override
    protected void removeFromPlaylist() {
        final DeezerEntry action = selectedAction("playlist.remove");
        // The track is the popup's selected item. Its id later picks which rows to drop from the
        // list.
        final DeezerEntry track = ((DeezerAlbumInfo) albumPopup.albumList.get(albumPopup.selectedIndex)).deezerEntry;
        // The popup is closed even when the track offers no removal action.
        albumPopup.dismiss();
        if (action == null) {
            return;
        }
        DeezerActionApi.requestEntry(action.url, new DeezerActionApi.EntryCallback<DeezerEntry>() {
            @Override
            public void onSuccess(DeezerEntry result) {
                WAApplication.instance.showToast(getActivity(), true, result == null ? null : result.description);
                // The list's adapter can be a wrapper, so it is unwrapped to reach the
                // DeezerAdapterBase that holds the rows.
                ListAdapter adapter = listView.getRefreshableView().getAdapter();
                if (adapter instanceof WrapperListAdapter) {
                    adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
                }
                List<DeezerEntry> rows = ((DeezerAdapterBase<DeezerEntry>) adapter).getEntries();
                // Every row with the track's id is dropped, so a track listed twice disappears in
                // both places. Setting the rows again refreshes the list.
                rows.removeIf(row -> row != null && row.id.equals(track.id));
                ((DeezerAdapterBase<DeezerEntry>) adapter).setEntries(rows);
            }

            @Override
            public void onFailure(Throwable error) {
                checkDeezerLogin(null);
            }
        });
    }

    @Override
    protected void deletePlaylist() {
        DeezerEntry action = selectedAction("playlist.delete");
        albumPopup.dismiss();
        if (action == null) {
            return;
        }
        DeezerActionApi.requestEntry(action.url, new DeezerActionApi.EntryCallback<DeezerEntry>() {
            @Override
            public void onSuccess(DeezerEntry result) {
                WAApplication.instance.showToast(getActivity(), true, result == null ? null : result.description);
                // The owning playlists page drops the deleted entry before this page pops back to
                // it.
                if (owner != null) {
                    owner.removeEntry(playlistEntry);
                }
                // The pop is made on the parent fragment, which holds this page's stack.
                FragmentNavigator.popBack(getParentFragment());
            }

            @Override
            public void onFailure(Throwable error) {
                checkDeezerLogin(null);
            }
        });
    }
}
