/*
 * Cells of a Qobuz discography, drawn by ContentAdapter.bindRow from each album's title, artist
 * and cover. setItems and getItems simply pass through to ContentAdapter's setData and getData.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

/**
 * Cells of an artist's discography grid: each album's cover and title.
 */
public class DiscographyAdapter extends ContentAdapter<QobuzBaseItem> {

    public DiscographyAdapter(Context context) {
        super(context);
    }

    public void setItems(List<QobuzBaseItem> items) {
        setData(items);
    }

    public List<QobuzBaseItem> getItems() {
        return getData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QobuzBaseItem item = getItem(position);
        // A null cover URI is passed as an empty string, so bindRow always gets a non-null image
        // address.
        return bindRow(convertView, parent, item.title, item.artist, item.albumArtURI == null ? "" : item.albumArtURI, null);
    }
}
