package com.galsaza.adapter.napster;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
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
        return bindRow(convertView, parent, item.name, null, "https://api.napster.com/imageserver/v2/playlists/" + item.id + "/artists/images/230x153.jpg", null);
    }
}
