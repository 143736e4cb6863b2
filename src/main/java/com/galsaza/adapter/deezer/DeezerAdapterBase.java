package com.galsaza.adapter.deezer;

import android.content.Context;
import android.view.View;

import com.common.adapter.ContentAdapter;
import com.galsaza.app.WAApplication;

import java.util.List;

/**
 * Base of the Deezer list adapters: holds the entries and hands a tap or a long press on a row
 * (or a tap on its "more" button) to the page, with the row's index and the whole list. Without
 * listeners a row keeps its taps for the list's own item click. At most the item limit of rows
 * show.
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

    protected TrackClickListener<T> clickListener;
    private TrackLongClickListener<T> longClickListener;
    private int itemLimit = Integer.MAX_VALUE;

    protected DeezerAdapterBase(Context context) {
        super(context);
    }

    protected DeezerAdapterBase() {
        this(WAApplication.instance);
    }

    public void setOnItemClickListener(TrackClickListener<T> listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(TrackLongClickListener<T> listener) {
        this.longClickListener = listener;
    }

    /** Shows at most limit rows. */
    public void setItemLimit(int limit) {
        itemLimit = limit;
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<? extends T> data) {
        super.setData(data);
        notifyDataSetChanged();
    }

    /** Shows entries (none for null). */
    public void setEntries(List<T> entries) {
        setData(entries);
    }

    public List<T> getEntries() {
        return getData();
    }

    @Override
    public int getCount() {
        return Math.min(super.getCount(), itemLimit);
    }

    /** The "more" button of a row: the same as a long press, when a long-press listener is set. */
    protected View.OnClickListener moreListener(final int position) {
        return longClickListener == null ? null : v -> longClickListener.onItemLongClick(position, data);
    }

    /** Sends taps and long presses on row to the listeners that are set. */
    protected View bindClicks(View row, final int position) {
        row.setOnClickListener(clickListener == null ? null : v -> clickListener.onItemClick(position, data));
        row.setClickable(clickListener != null);
        row.setOnLongClickListener(longClickListener == null ? null : v -> {
            longClickListener.onItemLongClick(position, data);
            return true;
        });
        row.setLongClickable(longClickListener != null);
        return row;
    }
}
