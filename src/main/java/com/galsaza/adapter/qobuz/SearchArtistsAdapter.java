/*
 * Binds each Qobuz artist of the full artist results to a list row showing its title, artist and
 * cover. A tap on a row is passed, as its position, to the one registered click listener.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * Rows of the Qobuz "see all artists" page.
 */
public class SearchArtistsAdapter extends ContentAdapter<QobuzBaseItem> {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private final Fragment fragment;
    private OnItemClickListener listener;

    public SearchArtistsAdapter(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QobuzBaseItem item = getItem(position);
        View row = bindRow(convertView, parent, item.title, item.artist, item.albumArtURI == null ? "" : item.albumArtURI, null);
        // The listener is set again on every bind, so a recycled row reports its current position.
        // The field is read at tap time, so a tap before any listener is set does nothing.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return row;
    }
}
