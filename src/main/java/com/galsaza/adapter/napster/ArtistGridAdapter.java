/*
 * Cells of a Napster artist grid built on ContentAdapter. getView passes the artist name and a
 * picture URL to bindRow; the URL comes from NapsterApi.imageUrl with the artist id at size
 * "150x100". It passes no subtitle and no "more" listener.
 */
package com.galsaza.adapter.napster;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Artist;

import java.util.List;

/**
 * Cells of a Napster artist grid: the artist's picture and name.
 */
public class ArtistGridAdapter extends ContentAdapter<Artist> {

    public ArtistGridAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    public void setData(List<? extends Artist> data) {
        super.setData(data);
        // setData notifies after storing the list, so a new artist list redraws the grid at once.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Artist item = getItem(position);
        return bindRow(convertView, parent, item.name, null, NapsterApi.imageUrl("artists", item.id, "150x100"), null);
    }
}
