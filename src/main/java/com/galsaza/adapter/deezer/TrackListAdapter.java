package com.galsaza.adapter.deezer;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.model.deezer.DeezerEntry;

import java.util.List;

/**
 * Rows of Deezer tracks: cover, title and artist, with a "more" button for the track's options.
 */
public class TrackListAdapter extends DeezerAdapterBase<DeezerEntry> {

    public TrackListAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    /** Shows entries (none for null). */
    public void setEntries(List<DeezerEntry> entries) {
        setData(entries);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeezerEntry item = getItem(position);
        String artist = item.artist == null ? null : item.artist.title;
        List<DeezerEntry.Image> images = item.images != null ? item.images : item.album == null ? null : item.album.images;
        View row = bindRow(convertView, parent, item.title, artist, DeezerEntry.getImageUrl(images), moreListener(position));
        return bindClicks(row, position);
    }
}
