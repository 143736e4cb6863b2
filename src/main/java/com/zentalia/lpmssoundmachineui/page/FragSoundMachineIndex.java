package com.zentalia.lpmssoundmachineui.page;

import com.galsaza.action.musicservice.WebApi;
import com.zentalia.baseui.ServiceListPage;
import com.zentalia.baseui.ServiceLists;

import org.json.JSONObject;

/**
 * The home page of Sound Machine: its categories (Sound Machine's listing, setting
 * soundmachine.api.base); a category lists its sounds, and a tapped sound plays on the current
 * device, the category's sounds after it.
 */
public class FragSoundMachineIndex extends ServiceListPage {

    @Override
    protected String title() {
        return parent == null ? "Sound Machine" : parent.optString("name");
    }

    @Override
    protected String url() {
        String base = WebApi.baseUrl("soundmachine.api.base", "https://api.soundmachine.example/");
        return parent == null ? base + "categories" : base + "sounds?category=" + parent.optString("id");
    }

    @Override
    protected String rowKey() {
        return parent == null ? "name" : "title";
    }

    @Override
    protected ServiceListPage below(JSONObject entry) {
        return parent == null ? new FragSoundMachineIndex() : null;
    }

    @Override
    protected void play(int position) {
        ServiceLists.play(parent.optString("name"), "SoundMachine", false, entries, position, "title", "url", "image");
    }
}
