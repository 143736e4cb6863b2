/*
 * Reads an album item and its tracks from the intent, joins the track ids into one comma-separated
 * string, and lists the user's playlists. A tap adds those tracks to the tapped playlist. A
 * successful add shows a toast naming the playlist and closes the activity, while a failed add
 * only shows a toast, so the user can pick again.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds tracks to one of the user's Qobuz playlists. The intent carries the item the tracks come
 * from ("TabQobuzMgtActivity_data_item") and the tracks ("TabQobuzMgtActivity_tracks"); the user
 * picks a playlist, the tracks are added and the page closes.
 */
public class TabQobuzMgtActivity extends Activity {
    private final List<QobuzBaseItem> playlists = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_content_list);
        QobuzNewReleasesItem item = (QobuzNewReleasesItem) getIntent().getSerializableExtra("TabQobuzMgtActivity_data_item");
        List<NewReleaseDetailTracks> tracks = (List<NewReleaseDetailTracks>) getIntent().getSerializableExtra("TabQobuzMgtActivity_tracks");
        final List<String> ids = new ArrayList<>();
        // Without a track extra ids stays empty, and the playlists are still listed.
        if (tracks != null) {
            for (NewReleaseDetailTracks track : tracks) {
                ids.add(track.id);
            }
        }
        ((TextView) findViewById(R.id.vtitle)).setText(item == null ? SkinResources2.getString("qobuz_Add_to_Playlists") : item.title);
        findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        findViewById(R.id.vback).setOnClickListener(v -> finish());
        final TextView empty = findViewById(R.id.vemptyHint);
        empty.setText(SkinResources2.getString("qobuz_Loading____"));
        final ListView listView = findViewById(R.id.vlist);
        // The tap indexes playlists, which fills in the adapter's order, so row 2 is
        // playlists.get(2); tracks with ids "11" and "12" are sent as "11,12".
        listView.setOnItemClickListener((parent, view, position, id) -> addTo(playlists.get(position), TextUtils.join(",", ids)));
        // Playlists are requested with 0 and 500, so the list shows at most what that one request
        // returns.
        QobuzDataActions.requestUserPlaylists(0, 500, new QobuzDataActions.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                // Items are appended; the request runs once per onCreate, so the list starts
                // empty.
                playlists.addAll(items);
                List<String> names = new ArrayList<>();
                for (QobuzBaseItem playlist : playlists) {
                    names.add(playlist.title);
                }
                listView.setAdapter(new ArrayAdapter<>(TabQobuzMgtActivity.this, android.R.layout.simple_list_item_1, names));
                empty.setText(SkinResources2.getString("qobuz_No_Results"));
                // The hint stays only when no playlists came back.
                empty.setVisibility(playlists.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                // On failure no adapter is set, so the list stays empty under the "No Results"
                // hint.
                empty.setText(SkinResources2.getString("qobuz_No_Results"));
            }
        });
    }

    private void addTo(final QobuzBaseItem playlist, String trackIds) {
        QobuzDataActions.addTracksToPlaylist(playlist.id, trackIds, new QobuzDataActions.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                Toast.makeText(TabQobuzMgtActivity.this, SkinResources2.getString("qobuz_Added_successfully") + " " + playlist.title,
                        Toast.LENGTH_SHORT).show();
                // The activity closes only on success; a failure keeps the playlist list open.
                finish();
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                Toast.makeText(TabQobuzMgtActivity.this, SkinResources2.getString("qobuz_Added_failed"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
