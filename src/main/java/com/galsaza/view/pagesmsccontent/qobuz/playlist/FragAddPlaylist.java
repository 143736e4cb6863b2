/*
 * Lists the user's playlists (one request, 0 and 500). A tap sends the ids of the tracks set by
 * setTrackList to the tapped playlist. On success a toast names the item set by setQobuzItem and
 * the page goes back; on failure a toast shows and the page stays.
 */
package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import android.text.TextUtils;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzListPage;
import com.skin.SkinResources2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds tracks to one of the user's Qobuz playlists: lists the playlists, and a tap adds the
 * tracks handed in (setTrackList) to the playlist tapped, then goes back.
 */
public class FragAddPlaylist extends QobuzListPage {
    private QobuzNewReleasesItem qobuzItem;
    /** 1: the tracks of an album; 2: single tracks. */
    private int playlistType;
    private List<? extends AlbumInfo> trackList = new ArrayList<>();

    public void setQobuzItem(QobuzNewReleasesItem qobuzItem) {
        this.qobuzItem = qobuzItem;
    }

    public void setPlaylistType(int playlistType) {
        this.playlistType = playlistType;
    }

    public void setTrackList(List<? extends AlbumInfo> trackList) {
        // A null list becomes an empty one, so onRowClick can iterate without a check.
        this.trackList = trackList == null ? new ArrayList<>() : trackList;
    }

    @Override
    protected String pageTitle() {
        return SkinResources2.getString("qobuz_Add_to_Playlists");
    }

    @Override
    protected void load(QobuzDataActions.QobuzListCallback callback) {
        QobuzDataActions.requestUserPlaylists(0, 500, callback);
    }

    @Override
    protected void onRowClick(int position, final QobuzBaseItem item) {
        List<String> ids = new ArrayList<>();
        for (AlbumInfo track : trackList) {
            ids.add(track.id);
        }
        // Ids are joined with commas, e.g. tracks 11 and 12 give "11,12"; the tapped row's id
        // serves as the playlist id.
        QobuzDataActions.addTracksToPlaylist(item.id, TextUtils.join(",", ids), new QobuzDataActions.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                // The title and a space prefix the message, e.g. "Blue " before the added text;
                // with no item or no title the message stands alone.
                String name = qobuzItem == null || qobuzItem.title == null ? "" : qobuzItem.title + " ";
                WAApplication.instance.showToast(getActivity(), true, name + SkinResources2.getString("qobuz_added_to_playlist"));
                goBack();
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("qobuz_Added_failed"));
            }
        });
    }
}
