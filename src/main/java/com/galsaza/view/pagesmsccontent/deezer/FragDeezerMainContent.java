/*
 * Shows the Deezer home as one row for each section of the root entry, which is fetched with an
 * empty url. The sections list and the row titles are rebuilt together on every show call. A
 * tapped row's position therefore indexes sections directly. sectionPage then picks the page type
 * from the section's id.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.model.deezer.DeezerEntry;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Deezer home of a signed-in user: the sections of Deezer's root entry by title; a tap opens
 * the section's page (sectionPage).
 */
public class FragDeezerMainContent extends FragDeezerBase {
    private final List<DeezerEntry> sections = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The click handler reads sections when the row is tapped, so it sees whatever the latest
        // show call stored.
        rootView = FragUtils.simplePage(this, inflater, container, "Deezer", null,
                (parent, view, position, id) -> FragUtils.open(this, sectionPage(sections.get(position))));
        // The loading hint is set before the fetch, so it shows until a result, or the no-results
        // text, replaces it.
        FragUtils.setHint(rootView, SkinResources2.getString("deezer_Loading____"));
        // fetchEntry can also return an entry at once. That entry is shown right away, and the
        // callback's answer replaces it later through uiHandler.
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

    /**
     * The page of a home section, by its id: the library (FragDeezerMyLibrary), the genres, the
     * recommended tracks, else a flow of tracks (FragDeezerUserFlow).
     */
    private Fragment sectionPage(DeezerEntry section) {
        // The id is lowercased and tested in order: library, genres, recommendation. For example,
        // "User_Library" opens the library page. An id holding both "library" and "genres" opens
        // the library, since that test comes first. A null id, or one matching none of them, opens
        // a flow page.
        String id = section.id == null ? "" : section.id.toLowerCase();
        if (id.contains("library")) {
            FragDeezerMyLibrary library = new FragDeezerMyLibrary();
            library.setLibraryEntry(section);
            return library;
        } else if (id.contains("genres")) {
            FragDeezerGenres genres = new FragDeezerGenres();
            genres.setEntry(section);
            return genres;
        } else if (id.contains("recommendation")) {
            FragDeezerRecommandationTracks tracks = new FragDeezerRecommandationTracks();
            tracks.setShowHeader(true);
            tracks.setPageTitle(section.title);
            tracks.setCurrentEntry(section);
            return tracks;
        }
        FragDeezerUserFlow flow = new FragDeezerUserFlow();
        flow.setTitle(section.title);
        flow.setEntry(section);
        return flow;
    }

    private void show(DeezerEntry root) {
        // Clearing sections first keeps its indexes in step with the titles added below. A null
        // root, or one without entries, leaves both empty, so the no-results text is shown.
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
