package com.galsaza.adapter.deezer;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.model.deezer.DeezerEntry;

import java.util.List;

/**
 * Rows of Deezer entries (tracks, mixes, users, albums ...): picture, title and the artist or
 * description, with a "more" button when the page takes long presses.
 */
public class DeezerEntryAdapter extends DeezerAdapterBase<DeezerEntry> {

    public DeezerEntryAdapter() {
    }

    public DeezerEntryAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeezerEntry item = getItem(position);
        String subtitle = item.artist == null ? item.description : item.artist.title;
        List<DeezerEntry.Image> images = item.images != null ? item.images : item.album == null ? null : item.album.images;
        View row = bindRow(convertView, parent, item.title, subtitle, DeezerEntry.getImageUrl(images), moreListener(position));
        return bindClicks(row, position);
    }
}
