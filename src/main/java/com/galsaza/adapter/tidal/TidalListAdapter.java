package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.tidal.TiDalTracksBaseItem;

import java.util.List;

/**
 * Cells of the older TIDAL pages: playlists and albums (with their covers) or tracks (with a
 * "more" button that asks for the track menu over all the tracks).
 */
public class TidalListAdapter extends ContentAdapter<TiDalTracksBaseItem> {

    /** A tap on the item at a position. */
    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    /** "More" on a track: the tracks the menu acts on, and the one chosen. */
    public interface OnItemsLoadedListener {
        void onItemsLoaded(int index, List<TiDalTracksBaseItem> items);
    }

    /** 0 playlists, 2 albums, 3 tracks (as the page's tabs). */
    private int type;
    private OnItemClickListener2 itemClickListener;
    private OnItemsLoadedListener itemsLoadedListener;

    public TidalListAdapter(Context context) {
        super(context);
    }

    public void setData(List<TiDalTracksBaseItem> items, int type) {
        this.data = items;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemsLoadedListener(OnItemsLoadedListener listener) {
        this.itemsLoadedListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TiDalTracksBaseItem item = getItem(position);
        View.OnClickListener more = type == 3 && itemsLoadedListener != null
                ? v -> itemsLoadedListener.onItemsLoaded(position, data) : null;
        View row = bindRow(convertView, parent, item.title, item.artist, type == 3 ? null : item.albumArtURI, more);
        row.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        return row;
    }
}
