/*
 * Polls the device list manager on the fragment's UI handler. onCreateView schedules the first
 * check one second out. Each check either replaces this page with the server list or schedules
 * itself again. onDestroyView cancels any pending check.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DeviceListManager;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

/**
 * Home music share while no media server is known yet: says that it is searching, and as soon as
 * a server turns up (checked each second) gives way to the server list (FragTabMusicRemote).
 */
public class FragHomeMusicShareLoading extends FragTabBackBase {
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // A check that runs after the fragment is detached stops here and does not reschedule,
            // which ends the polling loop.
            if (!isAdded()) {
                return;
            }
            // Any known device ends the wait. With none, the same runnable is posted again, so it
            // checks once a second until a device appears or the view is destroyed.
            if (DeviceListManager.getInstance().getDeviceListCount() > 0) {
                FragTabMusicRemote remote = new FragTabMusicRemote();
                remote.setDetailTitle(SkinResources2.getString("mymusic_Home_Music_Share"));
                // Leaves this page first, then opens the server list from it with the same title.
                FragUtils.leave(FragHomeMusicShareLoading.this);
                FragUtils.open(FragHomeMusicShareLoading.this, remote);
            } else {
                uiHandler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("mymusic_Home_Music_Share"),
                null, null);
        FragUtils.setHint(rootView, SkinResources2.getString("mymusic_Searching_for_media_servers"));
        uiHandler.postDelayed(check, 1000L);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        uiHandler.removeCallbacks(check);
        super.onDestroyView();
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
