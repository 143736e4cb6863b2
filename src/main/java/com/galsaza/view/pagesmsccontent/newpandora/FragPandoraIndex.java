package com.galsaza.view.pagesmsccontent.newpandora;

import com.galsaza.action.musicservice.WebApi;
import com.zentalia.baseui.ServiceListPage;
import com.zentalia.baseui.ServiceLists;

import org.json.JSONObject;

/**
 * The home page of Pandora: its genres (Pandora's station listing, setting pandora.api.base); a
 * genre lists its stations, and a tapped station plays on the current device.
 */
public class FragPandoraIndex extends ServiceListPage {

    @Override
    protected String title() {
        return parent == null ? "Pandora" : parent.optString("name");
    }

    @Override
    protected String url() {
        String base = WebApi.baseUrl("pandora.api.base", "https://www.pandora.com/api/v1/");
        return parent == null ? base + "genres" : base + "stations?genre=" + parent.optString("id");
    }

    @Override
    protected String rowKey() {
        return "name";
    }

    @Override
    protected ServiceListPage below(JSONObject entry) {
        return parent == null ? new FragPandoraIndex() : null;
    }

    @Override
    protected void play(int position) {
        ServiceLists.play(parent.optString("name"), "Pandora", true, entries, position, "name", "streamUrl", "art");
    }
}
