package com.galsaza.adapter.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters whose rows report a tap with the row's position and the whole list.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    /** A tap on row position of items. */
    public interface TrackClickListener<T> {
        void onItemClick(int position, List<T> items);
    }

    protected TrackClickListener itemClickListener;

    public void setItemClickListener(TrackClickListener listener) {
        this.itemClickListener = listener;
    }
}
