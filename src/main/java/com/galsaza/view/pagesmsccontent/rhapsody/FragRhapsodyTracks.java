package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.action.rhapsody.NapsterCharts;
import com.galsaza.model.rhapsody.Tag;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * The Tracks tab of the Popular page: the top tracks, or those of the tag's first genre; a tap
 * plays the chart from that track.
 */
public class FragRhapsodyTracks extends RhapsodyListPage {
    private Tag tag;

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    private String chartPath() {
        return tag == null || tag.genres.isEmpty() ? "tracks/top?limit=100"
                : "genres/" + tag.genres.get(0).id + "/tracks/top?limit=100";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The tab page above shows the title bar.
        view.findViewById(R.id.vheader).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected String pageTitle() {
        return SkinResources2.getString("napster_Tracks");
    }

    @Override
    protected void load(ListCallback callback) {
        if (tag == null || tag.genres.isEmpty()) {
            NapsterCharts.getTopTracks(100, callback);
        } else {
            NapsterCharts.getGenreTopTracks(tag.genres.get(0).id, 100, callback);
        }
    }

    @Override
    protected void onRowClick(int position, Object row) {
        playList(pageTitle(), NapsterApi.baseUrl() + chartPath(), position);
    }
}
