/*
 * Shows a device's queue in rows built in code, a title TextView over an artist TextView, and
 * reuses any LinearLayout row passed back for recycling. setSelectedPosition marks one row in the
 * accent colour, and findTrackPosition returns the row for a play URI. A tap hands the listener
 * the row's position and the adapter's own list.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/** The tracks of a device's queue (title over artist), with the selected (playing) row marked. */
public class AlbumListAdapter extends BaseAdapter {

    /** A tap on a track: its position and the whole list. */
    public interface OnItemClickListener {
        void onItemClick(int position, List<AlbumInfo> albums);
    }

    private final Context context;
    private List<AlbumInfo> data = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is marked until a position is set.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AlbumInfo> albums) {
        // Null becomes an empty list. The list is kept as given, and the adapter does not refresh,
        // so callers call notifyDataSetChanged themselves.
        data = albums == null ? new ArrayList<>() : albums;
    }

    public List<AlbumInfo> getData() {
        return data;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The position of the track with this play URI, or -1. */
    public int findTrackPosition(String uri) {
        // A null uri or an empty list returns -1 without comparing; when URIs repeat, the first
        // match wins.
        for (int i = 0; uri != null && i < data.size(); i++) {
            if (TextUtils.equals(uri, data.get(i).playUri)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the child order that newRow creates: index 0 is the title and index 1
        // the artist.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        AlbumInfo album = data.get(position);
        TextView title = (TextView) row.getChildAt(0);
        title.setText(album.title);
        // Only the title colour marks the selection; a selectedPosition past the end marks
        // nothing.
        title.setTextColor(position == selectedPosition ? ThemeColors.accentColor : ThemeColors.tabTextColor);
        ((TextView) row.getChildAt(1)).setText(album.artist);
        row.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets the live data list, not a copy.
                listener.onItemClick(position, data);
            }
        });
        return row;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 12 dp converted to pixels: at density 2.0 the padding is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.addView(new TextView(context));
        TextView artist = new TextView(context);
        artist.setTextColor(ThemeColors.subtitleColor);
        row.addView(artist);
        return row;
    }
}
