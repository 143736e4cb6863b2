package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;

/**
 * Rows of a list of Qobuz tracks: title and artist, with a "more" button; a tap goes to the item
 * click listener, "more" to the more click listener.
 */
public class QobuzTracksAdapter extends ContentAdapter<QobuzBaseItem> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnMoreClickListener {
        void onMoreClick(int position);
    }

    private OnItemClickListener itemClickListener;
    private OnMoreClickListener moreClickListener;

    public QobuzTracksAdapter(Context context, Fragment page) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    /** The track at a position of the shown rows, or null. */
    public QobuzBaseItem getTrack(int position) {
        return getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QobuzBaseItem item = getItem(position);
        String artist = item instanceof SearchTracksItem && ((SearchTracksItem) item).album_artist_name != null
                ? ((SearchTracksItem) item).album_artist_name : item.artist;
        View row = bindRow(convertView, parent, item.title, artist, null, v -> {
            if (moreClickListener != null) {
                moreClickListener.onMoreClick(position);
            }
        });
        row.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        return row;
    }
}
