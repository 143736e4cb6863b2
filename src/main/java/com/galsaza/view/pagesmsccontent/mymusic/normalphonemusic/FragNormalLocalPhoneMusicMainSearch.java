/*
 * Lists the titles of the shared phone-music map that contain the typed text, sorted by title, and
 * plays a tapped one. Each edit of the input runs the search again over a fresh snapshot of the
 * map. foundIds holds the track keys in the same order as the rows, and play() depends on that to
 * turn a row position into tracks. Playback can start the local media server first and points the
 * track URLs at this device's IP and that server's port.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsaza.model.local_music.PhoneMusicScanner;
import com.galsaza.utils.WifiIpUtil;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.baseui.ServiceLists;

import config.AppConfig;

import org.json.JSONObject;
import org.wireme.mediaserver.MediaServerConfig;
import org.wireme.mediaserver.MediaServerStarter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search of the phone's own music: the titles of FragNormalLocalPhoneMusicMain.phoneMusicMap
 * that contain the text typed (all of them before a text is typed). A tapped title plays on the
 * current device, the titles found after it, from the app's local media server. As the main
 * screen's Search tab (fromMenu) the page has no back button, being the tab's page.
 */
public class FragNormalLocalPhoneMusicMainSearch extends FragTabBackBase {
    /**
     * When set, the page is the tab's own page, so the back button is hidden.
     */
    private boolean fromMenu;
    /**
     * When set, the input takes focus as soon as the page is built.
     */
    private boolean searchMode;
    /**
     * Entry i is the key of row i. The list is rebuilt on every search.
     */
    private final List<String> foundIds = new ArrayList<>();

    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tapped row passes its list position to play(). No rows exist until the first search.
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("search_Search"), null,
                (list, row, position, id) -> play(position));
        // INVISIBLE rather than GONE, so the title bar keeps its layout.
        rootView.findViewById(com.zentalia.wiimlight.R.id.vback).setVisibility(fromMenu ? View.INVISIBLE : View.VISIBLE);
        EditText input = new EditText(inflater.getContext());
        input.setSingleLine(true);
        input.setHint(SkinResources2.getString("search_Search"));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        ((ViewGroup) rootView).addView(input, 1);
        if (searchMode) {
            input.requestFocus();
        }
        // An empty key matches every title, because contains("") is always true, so the full list
        // shows before any typing.
        search("");
        return rootView;
    }

    private void search(String text) {
        List<String> found = new ArrayList<>();
        // Both sides are lower-cased with Locale.ROOT, so " Love " becomes "love" and matches
        // "Lovely Day".
        String key = text.trim().toLowerCase(Locale.ROOT);
        foundIds.clear();
        // The entries are copied from the concurrent map because it may still be filling in the
        // background. Sorting the copy gives a stable order that the map itself lacks.
        List<Map.Entry<String, String>> tracks = new ArrayList<>(FragNormalLocalPhoneMusicMain.phoneMusicMap.entrySet());
        tracks.sort(Map.Entry.comparingByValue());
        for (Map.Entry<String, String> track : tracks) {
            if (track.getValue().toLowerCase(Locale.ROOT).contains(key)) {
                foundIds.add(track.getKey());
                found.add(track.getValue());
            }
        }
        // The no-results text is passed only for a non-empty key. An empty map with no text typed
        // shows no message.
        FragUtils.setRows(rootView, found, key.isEmpty() ? null : SkinResources2.getString("search_No_Results"));
    }

    /** Plays the tracks found on the current device from the one at position. */
    private void play(int position) {
        // The server must be running to serve the URLs built next, unless the config says to skip
        // it.
        if (!AppConfig.skipMediaServer) {
            MediaServerStarter.start();
        }
        List<JSONObject> tracks = PhoneMusicScanner.tracks(getContext(), foundIds,
                "http://" + WifiIpUtil.getDeviceIp(getContext()) + ":" + MediaServerConfig.port);
        // The whole found list is queued, starting at the tapped position. The key names give the
        // JSON fields for title, url and image.
        ServiceLists.play(SkinResources2.getString("mymusic_Phone_Music"), "LocalMusic", false, tracks, position,
                "title", "url", "image");
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
