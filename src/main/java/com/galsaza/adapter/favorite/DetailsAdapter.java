/*
 * A RecyclerView that shows header views first and track rows after them. Each header gets its own
 * view type, HEADER plus its index, so onCreateViewHolder can tell which header view to wrap; type
 * 0 means a track row. Track positions are shifted down by the number of headers before indexing
 * data. setData does not notify, so the caller must refresh the adapter after it; addHeaderView
 * does refresh.
 */
package com.galsaza.adapter.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of a favourite playlist below its header views: a tap plays the playlist from the
 * track, the track's "more" button opens its menu.
 */
public class DetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface DetailsListener {
        /** The "more" button of a track. */
        void onItemClick(ContentBean item);

        /** A tap on the track at position of the list. */
        void onPlayFromPosition(List<ContentBean> detailsList, int position);
    }

    /**
     * This offset leaves type 0 for tracks. For example, with two headers, positions 0 and 1 get
     * types 1 and 2, and position 2 gets type 0 and shows data[0].
     */
    private static final int HEADER = 1;
    private final Context context;
    /**
     * Header views are held by reference and become their holders' item views directly.
     */
    private final List<View> headers = new ArrayList<>();
    private List<ContentBean> data = new ArrayList<>();
    private DetailsListener listener;

    public DetailsAdapter(Context context) {
        this.context = context;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void setData(List<ContentBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setListener(DetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? HEADER + position : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType - HEADER recovers the header's index, for example type 2 gives headers.get(1).
        View row = viewType >= HEADER ? headers.get(viewType - HEADER)
                : LayoutInflater.from(context).inflate(R.layout.item_content_row, parent, false);
        // A view can have only one parent, and Android throws if one with a parent is added again.
        // The header is therefore detached from its old parent before it is handed to a holder.
        if (row.getParent() instanceof ViewGroup) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers are complete when they are created, so binding them has nothing to update.
        if (position < headers.size()) {
            return;
        }
        // For example, with 2 headers, position 5 shows data.get(3).
        final int index = position - headers.size();
        final ContentBean item = data.get(index);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.vtitle)).setText(item.getTrackName());
        TextView artist = row.findViewById(R.id.vsubtitle);
        artist.setText(item.getTrackArtist());
        // The artist line is hidden when the artist is null or empty, so no blank subtitle takes
        // space.
        artist.setVisibility(item.getTrackArtist() == null || item.getTrackArtist().isEmpty() ? View.GONE : View.VISIBLE);
        Glide.with(context).load(item.getTrackImage()).placeholder(R.drawable.content_cover_default).into((ImageView) row.findViewById(R.id.vicon));
        row.findViewById(R.id.vmore).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
        row.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets the whole list and the track's index in it, not the adapter
                // position that counts the headers.
                listener.onPlayFromPosition(data, index);
            }
        });
    }
}
