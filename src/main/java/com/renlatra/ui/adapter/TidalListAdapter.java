/*
 * Adapts TIDAL sections to a RecyclerView in one of two modes, fixed when the adapter is built.
 * setData keeps the non-null lists and refreshes. In section mode each list is one row. In flat
 * mode the row count is the total number of entries, and onBindViewHolder walks the lists to find
 * which list and which local index a position falls in. getItems and getItem flatten the lists in
 * the same order.
 */
package com.renlatra.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlatra.ui.R;
import com.renlatra.ui.holder.ArtistInfoHolder;
import com.renlatra.ui.holder.TrackItemHolder;
import com.renlatra.ui.presenter.TidalPresenter;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.ListItemHolder;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the TIDAL pages. With flat, each entry of the lists is a row (TrackItemHolder);
 * otherwise each list is a section row (ArtistInfoHolder) with its head and its entries.
 */
public class TidalListAdapter extends RecyclerView.Adapter<ListItemHolder> {
    private final TidalPresenter presenter;
    /**
     * It chooses both the holder type and the way positions are counted.
     */
    private final boolean flat;
    private final List<LPPlayMusicList> rows = new ArrayList<>();

    public TidalListAdapter(TidalPresenter presenter, boolean flat) {
        this.presenter = presenter;
        this.flat = flat;
    }

    /** Shows these lists (null ones are left out). */
    public void setData(List<LPPlayMusicList> lists) {
        rows.clear();
        if (lists != null) {
            for (LPPlayMusicList list : lists) {
                if (list != null) {
                    rows.add(list);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The entries of all the lists, in order. */
    public List<TidalPlayItem> getItems() {
        // A new list is built on each call by walking every section.
        List<TidalPlayItem> items = new ArrayList<>();
        for (LPPlayMusicList list : rows) {
            if (list.getList() != null) {
                for (LPPlayItem item : list.getList()) {
                    // Each entry must be a TidalPlayItem; any other LPPlayItem throws
                    // ClassCastException here.
                    items.add((TidalPlayItem) item);
                }
            }
        }
        return items;
    }

    /** The entry at position of getItems(), or null. */
    public TidalPlayItem getItem(int position) {
        List<TidalPlayItem> items = getItems();
        // Positions out of range, negative ones included, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Flat mode counts entries across all lists (lists of 3 and 2 give 5 rows); section mode
        // counts the lists.
        return flat ? getItems().size() : rows.size();
    }

    @NonNull
    @Override
    public ListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (flat) {
            return new TrackItemHolder(presenter.getFragment(), inflater.inflate(R.layout.item_tidal_track, parent, false));
        }
        // viewType is ignored, so every row of one adapter uses the same holder type.
        return new ArtistInfoHolder(presenter.getFragment(), inflater.inflate(R.layout.item_tidal_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemHolder holder, int position) {
        if (!flat) {
            holder.bind(rows.get(position), position);
            return;
        }
        // Subtracts each list's size until the position falls inside a list. With lists of 3 and
        // 2, position 4 passes the first list (4-3=1) and binds the second list at index 1. A list
        // whose entries are null counts as empty.
        int index = position;
        for (LPPlayMusicList list : rows) {
            int size = list.getList() == null ? 0 : list.getList().size();
            if (index < size) {
                holder.bind(list, index);
                return;
            }
            index -= size;
        }
    }
}
