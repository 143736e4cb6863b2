/*
 * Binds a list of play items to recycled content rows and forwards row events to one optional
 * listener. setData swaps in the given list itself but does not notify, so callers must refresh
 * the adapter afterwards. getData hands back that same list.
 */
package com.galsaza.view.pagesmsccontent.mymusic.mediaserver.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsaza.view.pagesmsccontent.mymusic.mediaserver.util.MediaServerUtils;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a media server folder (MediaServerUtils.toPlayItems): sub-folders by name, songs
 * (item type 5) with their artist, cover and a "more" button. A tap, a long tap and the "more"
 * button go to the listener with the entry and its position.
 */
public class MediaServerDetailAdapter extends RecyclerView.Adapter<MediaServerDetailAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(LPPlayItem item, int idx);

        void onItemMoreClick(LPPlayItem item, int idx);

        void onItemLongClick(LPPlayItem item);
    }

    /**
     * A bare holder; the row's views are looked up by id on each bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View row) {
            super(row);
        }
    }

    private List<LPPlayItem> data = new ArrayList<>();
    private OnItemClickListener listener;

    public void setData(List<LPPlayItem> data) {
        // Null becomes an empty list, so getItemCount and binding never see null.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<LPPlayItem> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final LPPlayItem item = data.get(position);
        // Only songs get the More button. Folders built by MediaServerUtils carry no artist, so
        // their subtitle is hidden as well.
        boolean song = item.getItemType() == MediaServerUtils.TYPE_SONG;
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.vtitle)).setText(item.getTrackName());
        TextView subtitle = row.findViewById(R.id.vsubtitle);
        subtitle.setText(item.getTrackArtist());
        subtitle.setVisibility(TextUtils.isEmpty(item.getTrackArtist()) ? View.GONE : View.VISIBLE);
        ImageView cover = row.findViewById(R.id.vicon);
        // Glide shows the default cover while the image loads.
        Glide.with(row.getContext()).load(item.getTrackImage()).placeholder(R.drawable.content_cover_default).into(cover);
        View more = row.findViewById(R.id.vmore);
        more.setVisibility(song ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because rows are recycled, so each row reports the
        // item and position it was last bound to.
        more.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemMoreClick(item, position);
            }
        });
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });
        row.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(item);
            }
            // Returns false when no listener is set, so the long tap is not consumed.
            return listener != null;
        });
    }
}
