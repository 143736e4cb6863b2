package com.zentalia.lpmsradioparadiseui.page;

import com.galsaza.action.musicservice.WebApi;
import com.zentalia.baseui.ServiceListPage;
import com.zentalia.baseui.ServiceLists;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The home page of Radio Paradise: its channels (the station listing, setting
 * radioparadise.api.base); a tapped channel plays on the current device as a one-stream radio
 * queue (as PlaybackService.playRadioParadiseItem plays one).
 */
public class FragRadioParadiseIndex extends ServiceListPage {

    @Override
    protected String title() {
        return "Radio Paradise";
    }

    @Override
    protected String url() {
        return WebApi.baseUrl("radioparadise.api.base", "https://api.radioparadise.example/") + "stations";
    }

    @Override
    protected String rowKey() {
        return "title";
    }

    @Override
    protected ServiceListPage below(JSONObject entry) {
        return null;
    }

    @Override
    protected void play(int position) {
        JSONObject channel = entries.get(position);
        ServiceLists.play(channel.optString("title"), "RadioParadise", true, Collections.singletonList(channel), 0,
                "title", "stream", "image");
    }
}
