package com.zentalia.lpmsdeezerui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAddToPlaylist;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;
import com.zentalia.wiimlight.R;

/** The home page of Deezer: a titled page. */
public class FragDeezerIndex extends BaseFragment {

    /**
     * Opens, above from, the Deezer page for inserting a track into a playlist: the playlists of
     * the track's playlist-insert action (its path).
     */
    public static void openPlaylistInsert(Fragment from, LPDeezerPlayItem playlistInsert) {
        if (from != null && playlistInsert != null) {
            DeezerEntry insert = new DeezerEntry();
            insert.url = playlistInsert.getPath();
            FragDeezerAddToPlaylist page = new FragDeezerAddToPlaylist();
            page.setPlaylistEntry(insert);
            FragUtils.open(from, page);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_content_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "Deezer", null, null);
        return rootView;
    }
}
