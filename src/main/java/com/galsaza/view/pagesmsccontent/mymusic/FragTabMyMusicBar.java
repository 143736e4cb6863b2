package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DeviceListManager;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Arrays;

/**
 * My Music: leads to the music shared on the home network (FragTabMusicRemote, or the search for
 * servers while there are none) and to what was played recently (FragTabMusicHistory).
 */
public class FragTabMyMusicBar extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("mymusic_My_Music"),
                Arrays.asList(SkinResources2.getString("mymusic_Home_Music_Share"),
                        SkinResources2.getString("mymusic_Recently_Played")),
                (parent, view, position, id) -> {
                    if (position == 1) {
                        FragTabMusicHistory history = new FragTabMusicHistory();
                        history.setTitleText(SkinResources2.getString("mymusic_Recently_Played"));
                        FragUtils.open(this, history);
                    } else if (DeviceListManager.getInstance().getDeviceListCount() == 0) {
                        FragUtils.open(this, new FragHomeMusicShareLoading());
                    } else {
                        FragTabMusicRemote remote = new FragTabMusicRemote();
                        remote.setDetailTitle(SkinResources2.getString("mymusic_Home_Music_Share"));
                        FragUtils.open(this, remote);
                    }
                });
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
