package com.lpms.tidalui.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.renlatra.service.TidalManager;
import com.renlatra.service.callback.ResponseCallback;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationCenter;
import com.zentalia.tidal.network.TidalUrls;

/**
 * Puts tracks into one of the user's Tidal playlists (the playlist's current ETag first, as Tidal
 * asks), then tells the Tidal pages (notification type 3) and leaves the picking page.
 */
public class AddToPlaylistHelper {

    /** trackIds: comma-separated ids of the tracks to add to the playlist with this uuid. */
    public static void addTracks(final Fragment page, final String playlistUuid, final String trackIds) {
        if (TextUtils.isEmpty(playlistUuid) || TextUtils.isEmpty(trackIds)) {
            return;
        }
        ActivityHelper.showLoading(page.getActivity(), 10000);
        TidalManager.getInstance().fetchData(TidalUrls.playlistUrl(playlistUuid), new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalManager.getInstance().addItemsToPlaylist(playlistUuid, trackIds, etag, new ResponseCallback() {
                    @Override
                    public void onSuccess(String result, String etag) {
                        done(page, true);
                    }

                    @Override
                    public void onError(Exception e) {
                        done(page, false);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                done(page, false);
            }
        });
    }

    private static void done(final Fragment page, final boolean added) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ActivityHelper.dismissLoading(page.getActivity());
            if (added) {
                NotificationCenter.getInstance().post(LPMSNotification.builder().source("Tidal").type(3).build());
                FragmentNavigator.popFragment(page);
            }
        });
    }
}
