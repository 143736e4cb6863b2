/*
 * Backs a RecyclerView of Amazon Music rows. setData loads a play list's items and addItems
 * appends more. Each bound row shows the item's track name and artist and passes a tap to
 * AMItemHandler.onItemClick, together with the stored list, so the handler can look up the next
 * row.
 */
package com.lpms.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lpms.ui.handler.AMItemHandler;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an Amazon Music page: title and subtitle (else artist) of each item; a tap goes to the
 * item handler.
 */
public class AMListAdapter extends RecyclerView.Adapter<AMListAdapter.Holder> {
    private final AMItemHandler handler;
    private final List<LPPlayItem> items = new ArrayList<>();
    /**
     * Rows come from items; this list is kept to hand to the handler and to getMusicList.
     */
    private LPPlayMusicList musicList;
    private String type;

    public AMListAdapter(AMItemHandler handler) {
        this.handler = handler;
    }

    /**
     * Replaces the rows with the list's items; type tells how the list is shown ("list").
     */
    public void setData(LPPlayMusicList musicList, String type) {
        // Calls no notify method, so rows already on screen change only once the adapter is
        // notified.
        this.musicList = musicList;
        this.type = type;
        items.clear();
        // A null list, or a list without entries, leaves the rows empty rather than failing.
        if (musicList != null && musicList.getList() != null) {
            items.addAll(musicList.getList());
        }
    }

    public void addItems(List<LPPlayItem> more) {
        // Changes only the rows, not musicList; AMItemHandler finds the next track by searching
        // musicList's own list.
        items.addAll(more);
    }

    public LPPlayMusicList getMusicList() {
        return musicList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the SoundCloud row layout; each Holder finds its two text views once, when it is
        // created.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soundcloud_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LPPlayItem item = items.get(position);
        holder.title.setText(item.getTrackName());
        holder.subtitle.setText(item.getTrackArtist());
        // The item is captured at bind time, while musicList is read from the field only when the
        // tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onItemClick(musicList, item);
            }
        });
    }

    /**
     * One row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.soundcloud_row_title);
            subtitle = view.findViewById(R.id.soundcloud_row_subtitle);
        }
    }
}
