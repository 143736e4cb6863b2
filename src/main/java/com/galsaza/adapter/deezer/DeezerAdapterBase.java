package com.galsaza.adapter.deezer;

import android.content.Context;
import android.view.View;

import com.common.adapter.ContentAdapter;

import java.util.List;

/**
 * Base of the Deezer list adapters: holds the entries and hands a tap or a long press on a row
 * (or a tap on its "more" button) to the page, with the row's index and the whole list.
 */
public abstract class DeezerAdapterBase<T> extends ContentAdapter<T> {

    /** A tap on row i of data. */
    public interface TrackClickListener<T> {
        void onItemClick(int i, List<T> data);
    }

    /** A long press on row position of data. */
    public interface TrackLongClickListener<T> {
        void onItemLongClick(int position, List<T> data);
    }

    private TrackClickListener<T> clickListener;
    private TrackLongClickListener<T> longClickListener;

    protected DeezerAdapterBase(Context context) {
        super(context);
    }

    public void setOnItemClickListener(TrackClickListener<T> listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(TrackLongClickListener<T> listener) {
        this.longClickListener = listener;
    }

    /** The "more" button of a row: the same as a long press, when a long-press listener is set. */
    protected View.OnClickListener moreListener(final int position) {
        return longClickListener == null ? null : v -> longClickListener.onItemLongClick(position, data);
    }

    /** Sends taps and long presses on row to the listeners. */
    protected View bindClicks(View row, final int position) {
        row.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position, data);
            }
        });
        row.setOnLongClickListener(v -> {
            if (longClickListener == null) {
                return false;
            }
            longClickListener.onItemLongClick(position, data);
            return true;
        });
        return row;
    }
}
