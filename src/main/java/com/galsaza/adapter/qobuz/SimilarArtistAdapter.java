/*
 * Binds each similar artist to a grid cell with its name and picture, with no subtitle and no more
 * button. Items come in through setItems.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;

import java.util.List;

/**
 * Cells of the similar artists grid: each artist's picture and name.
 */
public class SimilarArtistAdapter extends ContentAdapter<QobuzBaseItem> {

    public SimilarArtistAdapter(Context context, Fragment page) {
        super(context);
    }

    public void setItems(List<QobuzBaseItem> items) {
        setData(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QobuzBaseItem item = getItem(position);
        // An item that is not a SimilarArtistItem falls back to its title, so any QobuzBaseItem
        // still gets a label.
        String name = item instanceof SimilarArtistItem ? ((SimilarArtistItem) item).name : item.title;
        return bindRow(convertView, parent, name, null, item.albumArtURI == null ? "" : item.albumArtURI, null);
    }
}
