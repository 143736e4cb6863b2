package com.zentalia.lpmsspotifyui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.wiimlight.R;

/** The Spotify home page (or the page of one Spotify section, header): a titled page. */
public class FragSpotifyHome extends BaseFragment {
    private final LPPlayHeader header;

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
        rootView = FragUtils.simplePage(this, inflater, container,
                header == null ? "Spotify" : header.getHeadTitle(), null, null);
        return rootView;
    }
}
