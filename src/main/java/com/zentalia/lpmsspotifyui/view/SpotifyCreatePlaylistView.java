/*
 * A text row that, when tapped, asks for a name in a dialog and creates a Spotify playlist with
 * that name. The constructor styles the row and wires the click. The confirm button trims the
 * typed name and calls create only when something is left, so a blank or whitespace-only name
 * sends no request. create sends the request through SpotifyManager. On success it asks the
 * hosting page to run refreshList; on error it shows a failure toast; both run on the UI thread.
 */
package com.zentalia.lpmsspotifyui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lpms.core.AppContextHolder;
import com.lpms.spotify.SpotifyManager;
import com.lpms.spotify.callback.SpotifyCallback;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.lpmdpkit.utils.ToastUtils;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.wiimlight.R;

/**
 * The "Create playlist" row heading the user's Spotify playlists: asks a name, creates the
 * playlist, then reloads the page's list.
 */
public class SpotifyCreatePlaylistView extends TextView {

    public SpotifyCreatePlaylistView(final SpotifyPlayItem track, final BaseFragment page) {
        super(page.getContext());
        Context context = page.getContext();
        setText(R.string.spotify_create_playlist);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(16);
        // The padding is 16 dp converted to pixels; at density 2.0 that is Math.round(32.0) = 32
        // px on each side.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setOnClickListener(v -> {
            final EditText name = new EditText(page.getContext());
            name.setHint(R.string.spotify_playlist_name);
            new AlertDialog.Builder(page.getContext())
                    .setTitle(R.string.spotify_create_playlist)
                    .setView(name)
                    .setNegativeButton(R.string.spotify_cancel, null)
                    .setPositiveButton(R.string.spotify_confirm, (dialog, which) -> {
                        String title = name.getText().toString().trim();
                        if (!TextUtils.isEmpty(title)) {
                            create(title, page);
                        }
                    })
                    .show();
        });
    }

    private static void create(String title, final BaseFragment page) {
        SpotifyManager.createPlaylist(title, new SpotifyCallback() {
            @Override
            public void onSuccess(String info) {
                // Posting through the activity's runOnUiThread keeps the list refresh on the UI
                // thread, whatever thread the callback arrives on.
                page.getActivity().runOnUiThread(page::refreshList);
            }

            @Override
            public void onError(Exception e) {
                page.getActivity().runOnUiThread(() -> ToastUtils.show(AppContextHolder.context,
                        AppContextHolder.getString(R.string.spotify_operation_failed)));
            }
        });
    }
}
