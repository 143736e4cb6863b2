/*
 * Rows of Napster playlist results, drawn by ContentAdapter.bindRow with the playlist name only.
 */
package com.galsaza.adapter.napster;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Playlists;

/**
 * Rows of Playlists in the Napster search results.
 */
public class NapsterPlaylistAdapter extends ContentAdapter<Playlists> {

    public NapsterPlaylistAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Playlists item = getItem(position);
        // The picture URL is built from the playlist id at size "230x153". The row gets no
        // subtitle and no "more" listener.
        return bindRow(convertView, parent, item.name, null, NapsterApi.imageUrl("playlists", item.id, "230x153"), null);
    }
}
