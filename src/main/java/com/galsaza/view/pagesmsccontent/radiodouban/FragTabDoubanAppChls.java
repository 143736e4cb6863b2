/*
 * Loads the user's channel list into channels and shows their names; a tap fetches the tapped
 * channel's songs and hands them to ServiceLists.play. Both requests build on the same base
 * address, read once in onCreateView. A failed song request or an unreadable reply sets a failure
 * hint on the page.
 */
package com.galsaza.view.pagesmsccontent.radiodouban;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.musicservice.WebApi;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.baseui.ServiceLists;

import org.json.JSONArray;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

import java.util.ArrayList;
import java.util.List;

/**
 * The Douban FM channels of the signed-in user (Douban FM's web API, setting douban.api.url): a
 * tapped channel's songs play on the current device as its Douban radio queue.
 */
public class FragTabDoubanAppChls extends FragTabBackBase {
    private SourceItemDouban douban;
    /**
     * Filled by the load callback in row order, so a row's position picks its channel; it is
     * cleared first so a reload does not append duplicates.
     */
    private final List<JSONObject> channels = new ArrayList<>();

    public void setDoubanItem(SourceItemDouban douban) {
        this.douban = douban;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String base = WebApi.baseUrl("douban.api.url", "https://douban.fm/");
        rootView = FragUtils.simplePage(this, inflater, container, "Douban FM", null,
                (list, row, position, id) -> play(base, channels.get(position)));
        ServiceLists.load(rootView, base + "j/app/radio/channels", "channels", "name", list -> {
            channels.clear();
            channels.addAll(list);
        });
        return rootView;
    }

    /** Reads the channel's songs and plays them from the first. */
    private void play(String base, JSONObject channel) {
        // optString yields an empty string when the channel has no channel_id.
        WebApi.get(base + "j/app/radio/people?type=n&channel=" + channel.optString("channel_id"), null, new WebApi.Result() {
            @Override
            public void onResponse(int code, String body) {
                List<JSONObject> songs = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(body).getJSONArray("song");
                    for (int i = 0; i < array.length(); i++) {
                        songs.add(array.getJSONObject(i));
                    }
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                // Playback starts at index 0, reading each song's title, url and picture fields.
                ServiceLists.play(channel.optString("name"), "Douban", true, songs, 0, "title", "url", "picture");
            }

            @Override
            public void onFailure(Exception e) {
                FragUtils.setHint(rootView, SkinResources2.getString("content_Fail"));
            }
        });
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
