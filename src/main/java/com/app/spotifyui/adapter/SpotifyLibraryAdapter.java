/*
 * Flattens sections (LPPlayMusicList) into one run of rows. items() walks every section and keeps
 * only SpotifyPlayItem entries, and both the row count and each bind recompute it. A tapped row is
 * passed on together with the section that holds it, found by sectionOf, so the delegate can play
 * the row within that section. setData, updateData and appendData only change the sections and
 * call no notify method, so the caller must refresh the adapter.
 */
package com.app.spotifyui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.spotifyui.delegate.SpotifyItemDelegate;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Spotify lists: the items of every list in order, each with its name and subtitle
 * (and, with showMore, a "more" button); taps go to the delegate.
 */
public class SpotifyLibraryAdapter extends RecyclerView.Adapter<SpotifyLibraryAdapter.Holder> {
    private final SpotifyItemDelegate delegate;
    private final boolean showMore;
    /**
     * Sections in display order. getData returns this same list, so changes made through it show
     * at the next refresh.
     */
    private final List<LPPlayMusicList> data = new ArrayList<>();

    public SpotifyLibraryAdapter(SpotifyItemDelegate delegate, boolean showMore) {
        this.delegate = delegate;
        this.showMore = showMore;
    }

    public List<LPPlayMusicList> getData() {
        return data;
    }

    /** Shows these lists (null lists are left out); null shows nothing. */
    public void setData(List<LPPlayMusicList> lists) {
        // Any previous sections are dropped first, so each call replaces the display rather than
        // adding to it.
        data.clear();
        if (lists != null) {
            for (LPPlayMusicList list : lists) {
                if (list != null) {
                    data.add(list);
                }
            }
        }
    }

    public void updateData(List<LPPlayMusicList> lists) {
        setData(lists);
    }

    /** Adds the page's items to the first list (or makes the page the first list). */
    public void appendData(LPPlayMusicList page) {
        if (page == null || page.getList() == null) {
            return;
        }
        // With no sections yet, the page itself becomes the first section. Later pages always
        // merge into that first section and never into any other.
        if (data.isEmpty()) {
            data.add(page);
            return;
        }
        LPPlayMusicList first = data.get(0);
        // The merge builds a new list instead of adding into the section's existing one. The
        // page's header then replaces the old header.
        List<LPPlayItem> merged = new ArrayList<>(first.getList() == null ? new ArrayList<>() : first.getList());
        merged.addAll(page.getList());
        first.setList(merged);
        first.setHeader(page.getHeader());
    }

    /**
     * Items that are not SpotifyPlayItem are skipped, so positions count Spotify items only. For
     * example, sections of 3 and 2 items with one other-type item give 4 rows.
     */
    private List<SpotifyPlayItem> items() {
        List<SpotifyPlayItem> items = new ArrayList<>();
        for (LPPlayMusicList list : data) {
            if (list.getList() != null) {
                for (LPPlayItem item : list.getList()) {
                    if (item instanceof SpotifyPlayItem) {
                        items.add((SpotifyPlayItem) item);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Matches with contains, that is equals. If equal items sit in two sections, the first section
     * wins.
     */
    private LPPlayMusicList sectionOf(LPPlayItem item) {
        for (LPPlayMusicList list : data) {
            if (list.getList() != null && list.getList().contains(item)) {
                return list;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Rebuilds the flat list on every call, so the cost grows with the total number of items.
        return items().size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spotify_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final SpotifyPlayItem item = items().get(position);
        holder.title.setText(item.getTrackName());
        holder.subtitle.setText(item.getSubTitle() == null ? "" : item.getSubTitle());
        // An empty or null subtitle is hidden rather than shown as a blank line.
        holder.subtitle.setVisibility(item.getSubTitle() == null || item.getSubTitle().isEmpty() ? View.GONE : View.VISIBLE);
        // An icon value of 0 means no resource, so the placeholder cover is shown instead.
        if (item.getIcon() != 0) {
            holder.image.setImageResource(item.getIcon());
        } else {
            holder.image.setImageResource(R.drawable.mainui_ph_cover);
        }
        // Listeners are set again on every bind, because a recycled holder may have shown another
        // item before.
        holder.itemView.setOnClickListener(v -> delegate.onItemClick(item, sectionOf(item)));
        // The more button stays hidden for the Liked Songs entry even when showMore is set.
        holder.more.setVisibility(showMore && !item.isLikedSongs() ? View.VISIBLE : View.GONE);
        holder.more.setOnClickListener(v -> delegate.onMoreClick(item));
    }

    /** One row. */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView subtitle;
        final TextView more;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.spotify_row_image);
            title = view.findViewById(R.id.spotify_row_title);
            subtitle = view.findViewById(R.id.spotify_row_subtitle);
            more = view.findViewById(R.id.spotify_row_more);
        }
    }
}
