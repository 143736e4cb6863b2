package com.zentalia.baseui;

import com.galsaza.action.musicservice.WebApi;

import org.json.JSONObject;

/**
 * The plain pages of a radio service that the device streams without an account (the app's
 * Internet Radio, QQ FM, QingTing FM): its genres (the service's station listing, base URL from a
 * setting), then a genre's stations; a tapped station plays on the current device as the
 * service's radio queue, the genre's stations after it.
 */
public class RadioListPage extends ServiceListPage {
    private final String name;
    private final String source;
    private final String setting;

    /** The pages of the service called name, of the device's source source, its listing's base URL under setting. */
    public RadioListPage(String name, String source, String setting) {
        this.name = name;
        this.source = source;
        this.setting = setting;
    }

    /** The page of genre's stations. */
    public RadioListPage stationsOf(JSONObject genre) {
        RadioListPage page = new RadioListPage(name, source, setting);
        page.parent = genre;
        return page;
    }

    @Override
    protected String title() {
        return parent == null ? name : parent.optString("name");
    }

    @Override
    public String url() {
        String base = WebApi.baseUrl(setting, "https://" + setting.replace(".base", "") + ".example/");
        return parent == null ? base + "genres" : base + "stations?genre=" + parent.optString("id");
    }

    @Override
    protected String rowKey() {
        return parent == null ? "name" : "title";
    }

    @Override
    protected ServiceListPage below(JSONObject entry) {
        return parent == null ? new RadioListPage(name, source, setting) : null;
    }

    @Override
    protected void play(int position) {
        ServiceLists.play(parent.optString("name"), source, true, entries, position, "title", "stream", "image");
    }
}
