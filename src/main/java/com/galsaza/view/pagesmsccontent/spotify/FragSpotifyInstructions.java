package com.galsaza.view.pagesmsccontent.spotify;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.settings.prefs.SpotifyNoticePrefs;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Arrays;

/**
 * How to play Spotify on the speaker with Spotify Connect: the steps, and a last row that opens
 * the Spotify app when it is installed. The Spotify Connect guide (SpotifyActivity) shows over it
 * until the user ticks "Don't show again" there.
 */
public class FragSpotifyInstructions extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState == null && SpotifyNoticePrefs.isShowNotice()) {
            startActivity(new Intent(getActivity(), SpotifyActivity.class));
        }
        rootView = FragUtils.simplePage(this, inflater, container, "Spotify",
                Arrays.asList(SkinResources2.getString("spotify_Step_1"), SkinResources2.getString("spotify_Step_2"),
                        SkinResources2.getString("spotify_Step_3"), SkinResources2.getString("spotify_Open_Spotify")),
                (parent, view, position, id) -> {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.spotify.music");
                    if (position == 3 && intent != null) {
                        startActivity(intent);
                    }
                });
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
