/*
 * Binds each of the user's Napster playlists to a row with its name and track count. The list is
 * given at construction and replaced with setPlaylists.
 */
package com.galsaza.adapter.rhapsody;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.rhapsody.Playlists;

import java.util.List;

/**
 * Rows of the user's Napster playlists.
 */
public class PlaylistAdapter extends ContentAdapter<Playlists> {

    public PlaylistAdapter(Context context, List<Playlists> playlists) {
        super(context);
        setData(playlists);
    }

    public void setPlaylists(List<Playlists> playlists) {
        setData(playlists);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Playlists item = getItem(position);
        // A count of zero or less shows no subtitle: for example, 12 tracks shows "12" and 0 shows
        // nothing.
        return bindRow(convertView, parent, item.name, item.trackCount > 0 ? String.valueOf(item.trackCount) : null, "", null);
    }
}
