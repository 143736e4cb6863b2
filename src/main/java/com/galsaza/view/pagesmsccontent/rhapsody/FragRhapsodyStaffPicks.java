package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterCharts;
import com.galsaza.model.rhapsody.Playlists;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * The Staff Picks tab of the Featured page: the playlists picked by Napster's editors; a tap
 * opens the playlist's tracks.
 */
public class FragRhapsodyStaffPicks extends RhapsodyListPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The tab page above shows the title bar.
        view.findViewById(R.id.vheader).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected String pageTitle() {
        return SkinResources2.getString("napster_Staff_Picks");
    }

    @Override
    protected void load(ListCallback callback) {
        NapsterCharts.getStaffPicks(50, callback);
    }

    @Override
    protected void onRowClick(int position, Object row) {
        FragRhapsodyPlaylistTracks tracks = new FragRhapsodyPlaylistTracks();
        tracks.setPlaylist((Playlists) row);
        openPage(tracks);
    }
}
