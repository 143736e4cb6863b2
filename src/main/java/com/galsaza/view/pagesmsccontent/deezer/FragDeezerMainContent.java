package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.model.deezer.DeezerEntry;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Deezer home of a signed-in user: the sections of Deezer's root entry by title; a tap opens
 * the section's page (FragDeezerUserFlow).
 */
public class FragDeezerMainContent extends FragDeezerBase {
    private final List<DeezerEntry> sections = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = FragUtils.simplePage(this, inflater, container, "Deezer", null, (parent, view, position, id) -> {
            FragDeezerUserFlow flow = new FragDeezerUserFlow();
            flow.setTitle(sections.get(position).title);
            flow.setEntry(sections.get(position));
            FragUtils.open(this, flow);
        });
        FragUtils.setHint(rootView, SkinResources2.getString("deezer_Loading____"));
        DeezerEntry kept = DeezerActionApi.fetchEntry("", new DeezerActionApi.EntryCallback<DeezerEntry>() {
            @Override
            public void onSuccess(DeezerEntry entry) {
                uiHandler.post(() -> show(entry));
            }

            @Override
            public void onFailure(Throwable error) {
                uiHandler.post(() -> show(null));
            }
        });
        if (kept != null) {
            show(kept);
        }
        return rootView;
    }

    private void show(DeezerEntry root) {
        sections.clear();
        List<String> titles = new ArrayList<>();
        if (root != null && root.content != null && root.content.entries != null) {
            for (DeezerEntry entry : root.content.entries) {
                sections.add(entry);
                titles.add(entry.title);
            }
        }
        FragUtils.setRows(rootView, titles, SkinResources2.getString("deezer_No_results"));
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
