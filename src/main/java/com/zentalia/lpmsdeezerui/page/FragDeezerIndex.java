package com.zentalia.lpmsdeezerui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

/** The home page of Deezer: a titled page. */
public class FragDeezerIndex extends BaseFragment {

    /** Opens, above from, the Deezer page for inserting a track into a playlist (playlistInsert). */
    public static void openPlaylistInsert(Fragment from, Object playlistInsert) {
        if (from != null) {
            FragUtils.open(from, new FragDeezerIndex());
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
