/*
 * Lists a create row plus one row per playlist from the music library manager, and maps taps back
 * to them: row 0 asks for a name and creates a playlist, row n picks playlist n-1. Call the
 * setters before the page is shown, because onCreateView reads showHeader and pick reads the track
 * and auto play. A pick adds the track, optionally starts the playlist, and always leaves the
 * page.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.FavoriteHelper;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.dlg.InputDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own playlists of the music library (type "my playlist"), by name, below a row that
 * creates a new one. With a track given (setAlbumInfo) a tapped playlist takes the track; with
 * auto play it then plays; the page closes after the tap.
 */
public class FragTabMyLocalFolder extends FragTabBackBase {
    private boolean showHeader;
    private AlbumInfo albumInfo;
    private boolean autoPlay;

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("content_Add_to_Playlist"),
                rows(), (parent, view, position, id) -> {
                    // Positions match rows() only while the playlist list is unchanged; for
                    // example, position 3 is the third playlist, at index 2.
                    if (position == 0) {
                        askName();
                    } else {
                        pick(MusicLibraryManager.getInstance().getPlaylists().get(position - 1));
                    }
                });
        rootView.findViewById(R.id.vheader).setVisibility(showHeader ? View.VISIBLE : View.GONE);
        // it opens over the page of the track (a NAS page), which it covers
        TypedValue background = new TypedValue();
        // Resolving the theme's background colour and making the root clickable keeps the page
        // opaque and stops taps from reaching the page below.
        requireContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        rootView.setBackgroundColor(background.data);
        rootView.setClickable(true);
        return rootView;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        rows.add(SkinResources2.getString("content_Create_New_Playlist"));
        for (DirectoryDetailsBean playlist : MusicLibraryManager.getInstance().getPlaylists()) {
            rows.add(playlist.getName());
        }
        return rows;
    }

    private void askName() {
        InputDialog dialog = new InputDialog(getActivity(), R.style.CustomDialog,
                SkinResources2.getString("content_Create_New_Playlist"), null, null);
        dialog.setInputListener(name -> {
            // Blank or whitespace-only names are ignored. A name is saved trimmed, then the rows
            // are rebuilt from the library so the new playlist shows.
            if (!TextUtils.isEmpty(name.trim())) {
                MusicLibraryManager.getInstance().createPlaylist(name.trim());
                FragUtils.setRows(rootView, rows(), null);
            }
        });
        dialog.show();
    }

    private void pick(DirectoryDetailsBean playlist) {
        LPPlayMusicList track = FavoriteHelper.toMusic(albumInfo);
        // Without a track (no album info set, or the conversion gives null) nothing is added, but
        // the playlist can still play and the page still closes.
        if (track != null) {
            MusicLibraryManager.getInstance().addMusicToDirectory(playlist.getName(), "my playlist", track);
        }
        if (autoPlay) {
            List<LPPlayMusicList> lists = new ArrayList<>();
            // Each stored entry's JSON content is decoded back into a music list, and playback
            // starts at index 0 under the playlist's name.
            for (ContentBean bean : MusicLibraryManager.getInstance().getMusicInDirectory(playlist.getName(), "my playlist")) {
                lists.add(JsonUtils.fromJson(bean.getContent(), LPPlayMusicList.class));
            }
            PlaybackService.playList(lists, 0, playlist.getName());
        }
        FragUtils.leave(this);
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
