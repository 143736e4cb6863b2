package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;

/**
 * Rows of a list of Qobuz albums: title and artist with the cover; a tap goes to the album click
 * listener.
 */
public class AlbumListAdapter extends ContentAdapter<QobuzBaseItem> {

    /** A tap on the album at a position of the shown rows. */
    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }

    private OnAlbumClickListener albumClickListener;

    public AlbumListAdapter(Context context, Fragment page) {
        super(context);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.albumClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QobuzBaseItem item = getItem(position);
        String artist = item instanceof SearchAlbumsItem && ((SearchAlbumsItem) item).artist_name != null
                ? ((SearchAlbumsItem) item).artist_name : item.artist;
        View row = bindRow(convertView, parent, item.title, artist, item.albumArtURI == null ? "" : item.albumArtURI, null);
        row.setOnClickListener(v -> {
            if (albumClickListener != null) {
                albumClickListener.onAlbumClick(position);
            }
        });
        return row;
    }
}
