/*
 * Rows of Napster album results, drawn by ContentAdapter.bindRow with the album name and artist.
 */
package com.galsaza.adapter.napster;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Album;

/**
 * Rows of Album in the Napster search results.
 */
public class NapsterAlbumAdapter extends ContentAdapter<Album> {

    public NapsterAlbumAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Album item = getItem(position);
        // The cover URL is built from the album id at size "200x200". The null last argument
        // leaves the row without a "more" listener.
        return bindRow(convertView, parent, item.name, item.artistName, NapsterApi.imageUrl("albums", item.id, "200x200"), null);
    }
}
