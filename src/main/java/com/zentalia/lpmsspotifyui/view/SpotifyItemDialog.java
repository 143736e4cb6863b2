/*
 * Shows a two-choice dialog for a Spotify item and passes the choice to the playback helper held
 * in AppContextHolder. The first choice calls playNow. The second queues the item through
 * addToQueue, wrapped by single into a one-item list that carries the current Spotify account.
 * playNow plays that one-item list directly when the item has no path. Otherwise it requests the
 * path, parses the reply into SpotifyRequestResult, converts it into a play list for the item and
 * plays it on the UI thread, or shows a toast if the request fails. While the helper is null,
 * neither choice does anything.
 */
package com.zentalia.lpmsspotifyui.view;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.spotify.SpotifyApi;
import com.app.spotify.callback.RequestCallback;
import com.lpms.core.AppContextHolder;
import com.lpms.spotify.SpotifyManager;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult;
import com.zentalia.wiimlight.R;

import java.util.Collections;

/**
 * Plays a Spotify item on the current device: now (a track alone, a playlist, album, artist or
 * show with its tracks), or next after the playing track.
 */
public class SpotifyItemDialog {

    public static void show(final Fragment fragment, final SpotifyPlayItem item) {
        // Nothing is shown for a null fragment, a fragment without an activity or a null item,
        // because the dialog needs the activity as its context.
        if (fragment == null || fragment.getActivity() == null || item == null) {
            return;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(item.getTrackName())
                .setItems(new String[]{fragment.getString(R.string.spotify_play_now), fragment.getString(R.string.spotify_play_next)},
                        (dialog, which) -> {
                            // which is the index into the two-entry array: 0 plays now, and
                            // anything else plays next.
                            if (which == 0) {
                                playNow(fragment, item);
                            } else if (AppContextHolder.lpmsHelper != null) {
                                AppContextHolder.lpmsHelper.addToQueue(fragment.getActivity(), single(item));
                            }
                        })
                .setNegativeButton(R.string.spotify_cancel, null)
                .show();
    }

    private static LPPlayMusicList single(SpotifyPlayItem item) {
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(SpotifyManager.getAccount());
        list.setList(Collections.singletonList(item));
        return list;
    }

    private static void playNow(final Fragment fragment, final SpotifyPlayItem item) {
        if (AppContextHolder.lpmsHelper == null) {
            return;
        }
        // Without a path there is nothing to request, so the item plays alone, starting at its own
        // track id.
        if (item.getPath() == null) {
            AppContextHolder.lpmsHelper.play(fragment.getActivity(), single(item), item.getTrackId());
            return;
        }
        SpotifyApi.instance.request(item.getPath(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                SpotifyRequestResult parsed = JsonUtils.fromJson(result, SpotifyRequestResult.class);
                // If the reply does not parse, or converts to no list, nothing plays and no
                // message is shown.
                final LPPlayMusicList list = parsed == null ? null : parsed.getLPPlayMusicList(item);
                // The fragment may have been detached while the request ran, so its activity is
                // checked again before posting.
                if (list != null && fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(() -> AppContextHolder.lpmsHelper.playList(fragment.getActivity(), list));
                }
            }

            @Override
            public void onError(Exception e) {
                final FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> Toast.makeText(activity, R.string.spotify_operation_failed, Toast.LENGTH_SHORT).show());
                }
            }
        });
    }
}
