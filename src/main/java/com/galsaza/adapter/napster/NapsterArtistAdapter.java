/*
 * Rows of Napster artist results, drawn by ContentAdapter.bindRow with the artist name only.
 */
package com.galsaza.adapter.napster;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Artist;

/**
 * Rows of Artist in the Napster search results.
 */
public class NapsterArtistAdapter extends ContentAdapter<Artist> {

    public NapsterArtistAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Artist item = getItem(position);
        // The subtitle is null and the picture URL is built from the artist id at size "150x100".
        // No "more" listener is passed.
        return bindRow(convertView, parent, item.name, null, NapsterApi.imageUrl("artists", item.id, "150x100"), null);
    }
}
