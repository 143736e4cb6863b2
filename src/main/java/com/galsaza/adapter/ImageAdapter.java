/*
 * Shows the attached photos as thumbnails, then an add tile while the list holds fewer than
 * maxCount photos. Each photo row reports a tap on its remove button through
 * ActionListener.onRemove, and the add tile reports a tap through onAdd. The adapter itself never
 * changes the list, so the listener's owner edits it and hands it back through setItems.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.bean.ImageItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the photos attached to a feedback report, each with a remove button, followed by
 * an "add" tile while fewer than the maximum are attached.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    /** Told when the user removes a photo or asks to add one. */
    public interface ActionListener {
        void onRemove(int position);

        void onAdd();
    }

    private final Context context;
    private final int maxCount;
    /**
     * Held as passed in, never null; setItems replaces it as a whole and refreshes the rows.
     */
    private List<ImageItem> items;
    private ActionListener listener;

    public ImageAdapter(Context context, List<ImageItem> items, int maxCount) {
        this.context = context;
        this.items = items == null ? new ArrayList<ImageItem>() : items;
        this.maxCount = maxCount;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items == null ? new ArrayList<ImageItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the add tile until the limit is reached: with maxCount 4, three photos
        // give 4 rows with the add tile last, and four photos give 4 rows with no add tile.
        return items.size() < maxCount ? items.size() + 1 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final int index = holder.getAdapterPosition();
        // Positions past the last photo can only be the add tile, since getItemCount adds at most
        // one row beyond the photos.
        if (position >= items.size()) {
            holder.image.setImageResource(R.drawable.lightset_add);
            holder.remove.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdd();
                }
            });
            return;
        }
        ImageItem item = items.get(position);
        if (item.uri != null) {
            holder.image.setImageURI(item.uri);
        } else {
            holder.image.setImageResource(R.drawable.lightset_placeholder);
        }
        holder.remove.setVisibility(View.VISIBLE);
        // A recycled holder may have shown the add tile before, so its click handler is cleared to
        // keep a tap on a photo from calling onAdd.
        holder.itemView.setOnClickListener(null);
        holder.remove.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRemove(index);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView remove;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            remove = itemView.findViewById(R.id.iv_remove);
        }
    }
}
