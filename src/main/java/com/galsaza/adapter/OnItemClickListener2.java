/*
 * Shows tracks as rows built in code, title over artist, and reports taps and long taps to the
 * listeners with the position and the adapter's current list. setItems keeps the given list
 * itself, not a copy, and refreshes the view; getItems returns that same list.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/** List adapter of tracks (title over artist) that reports taps and long taps with the whole list. */
public class OnItemClickListener2 extends BaseAdapter {

    /** A tap on a track. */
    public interface OnAlbumClickListener {
        void onItemClick(int position, List<AlbumInfo> albums);
    }

    /** A long tap on a track. */
    public interface OnAlbumLongClickListener {
        void onItemLongClick(int position, List<AlbumInfo> albums);
    }

    private final Context context;
    /**
     * Never null; setItems swaps in an empty list for null.
     */
    private List<AlbumInfo> items = new ArrayList<>();
    private OnAlbumClickListener clickListener;
    private OnAlbumLongClickListener longClickListener;

    public OnItemClickListener2(Context context) {
        this.context = context;
    }

    public void setItems(List<AlbumInfo> albums) {
        items = albums == null ? new ArrayList<>() : albums;
        notifyDataSetChanged();
    }

    public List<AlbumInfo> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnAlbumClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnAlbumLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a LinearLayout, as newRow makes, because the
        // title and artist are found by child index 0 and 1.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        AlbumInfo album = items.get(position);
        ((TextView) row.getChildAt(0)).setText(album.title);
        ((TextView) row.getChildAt(1)).setText(album.artist);
        // Listeners are set anew on each bind so a recycled row reports its new position and not
        // the one it had before.
        row.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position, items);
            }
        });
        row.setOnLongClickListener(v -> {
            // With no long-tap listener, returning false leaves the long press unconsumed.
            if (longClickListener == null) {
                return false;
            }
            longClickListener.onItemLongClick(position, items);
            return true;
        });
        return row;
    }

    /**
     * Builds a vertical row whose first child is the title and second the artist, the order
     * getView reads them in.
     */
    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 12 dp of padding turned into pixels: at density 2.0 this is 24.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextColor(ThemeColors.tabTextColor);
        TextView artist = new TextView(context);
        artist.setTextColor(ThemeColors.subtitleColor);
        row.addView(title);
        row.addView(artist);
        return row;
    }
}
