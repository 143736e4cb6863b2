package com.galsaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.AlbumInfo;

import java.util.List;

/**
 * The tracks of a list (title, artist): a tap plays the track, its "more" button or a long tap
 * selects it for its options.
 */
public class AlbumInfoAdapter extends ContentAdapter<AlbumInfo> {

    /** How a row's "more" button shows: shown, or hidden keeping its space. */
    public enum ViewMoreType {
        TYPE_VISIBLE, TYPE_INVISIBLE
    }

    /** A track selected for its options. */
    public interface ItemSelectListener {
        void onItemSelect(int position, List<AlbumInfo> trackList);
    }

    /** A tap on a track. */
    public interface ItemPlayListener {
        void onItemPlay(int position, List<AlbumInfo> trackList);
    }

    private ViewMoreType viewMoreType = ViewMoreType.TYPE_VISIBLE;
    private ItemSelectListener selectListener;
    private ItemPlayListener playListener;

    public AlbumInfoAdapter(Context context) {
        super(context);
    }

    public void setViewMoreType(ViewMoreType type) {
        viewMoreType = type;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        selectListener = listener;
    }

    public void setItemPlayListener(ItemPlayListener listener) {
        playListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumInfo track = getItem(position);
        View row = bindRow(convertView, parent, track.title, track.artist, null, v -> select(position));
        if (viewMoreType == ViewMoreType.TYPE_INVISIBLE) {
            row.findViewById(com.zentalia.wiimlight.R.id.vmore).setVisibility(View.INVISIBLE);
        }
        row.setOnClickListener(v -> {
            if (playListener != null) {
                playListener.onItemPlay(position, data);
            }
        });
        row.setOnLongClickListener(v -> select(position));
        return row;
    }

    private boolean select(int position) {
        if (selectListener == null) {
            return false;
        }
        selectListener.onItemSelect(position, data);
        return true;
    }
}
