package com.zentalia.lpmscalmradioui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.musicservice.WebApi;
import com.zentalia.baseui.ServiceListPage;
import com.zentalia.baseui.ServiceLists;
import com.zentalia.wiimlight.R;

import org.json.JSONObject;

/**
 * The home page of Calm Radio: its categories (Calm Radio's channel listing, setting
 * calmradio.api.base); a category lists its channels, and a tapped channel plays on the current
 * device. Opened from the source menu it has no back button.
 */
public class FragCalmRadioIndex extends ServiceListPage {
    private boolean fromMenu;

    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView.findViewById(R.id.vback).setVisibility(fromMenu ? View.INVISIBLE : View.VISIBLE);
        return rootView;
    }

    @Override
    protected String title() {
        return parent == null ? "Calm Radio" : parent.optString("name");
    }

    @Override
    protected String url() {
        String base = WebApi.baseUrl("calmradio.api.base", "https://api.calmradio.com/");
        return parent == null ? base + "categories.json" : base + "channels.json?category=" + parent.optString("id");
    }

    @Override
    protected String rowKey() {
        return parent == null ? "name" : "title";
    }

    @Override
    protected ServiceListPage below(JSONObject entry) {
        return parent == null ? new FragCalmRadioIndex() : null;
    }

    @Override
    protected void play(int position) {
        ServiceLists.play(parent.optString("name"), "CalmRadio", true, entries, position, "title", "stream", "image");
    }
}
