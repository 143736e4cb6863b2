/*
 * RecyclerView adapter over the SourceItemBase list of one source. Each row shows the item's Name,
 * plus a check mark when the item is of the preset class tested in onBindViewHolder and has
 * isChecked set. A tap passes the holder's current adapter position to the OnItemClickListener. It
 * uses the same row layout as AlarmSourceAdapter and extends that adapter's ViewHolder.
 */
package com.galsaza.view.pagesdevconfig.alexaalarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimlight.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.spotify.PresetItemSpotify;

import java.util.ArrayList;
import java.util.List;

/**
 * The presets of one source (sourceType of AlarmSourceTypeItem) that an alarm can play, one row
 * each with a check on the one the alarm plays; a tap reports the row's position.
 */
public class AlarmPresetAdapter extends RecyclerView.Adapter<AlarmPresetAdapter.ViewHolder> {

    /** A tap on the row at position. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * setData stores the given list by reference and does not refresh the rows itself.
     */
    private List<SourceItemBase> data = new ArrayList<>();
    private OnItemClickListener listener;
    private int sourceType;

    public AlarmPresetAdapter(Context context) {
        this.context = context;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setData(List<SourceItemBase> data) {
        this.data = data;
    }

    public List<SourceItemBase> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm_source, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SourceItemBase item = data.get(position);
        holder.nameView.setText(item.Name);
        // Only an item of the preset class tested here with isChecked true shows the check; every
        // other SourceItemBase shows none.
        boolean checked = item instanceof PresetItemSpotify && ((PresetItemSpotify) item).isChecked;
        // Visibility is set on every bind because held views are reused, and a reused row may
        // still show an earlier check.
        holder.checkView.setVisibility(checked ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, so it stays right after rows move, and it can
                // be RecyclerView.NO_POSITION (-1) for a row being removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setData allows, counts as zero rows.
        return data == null ? 0 : data.size();
    }

    /**
     * Reuses the tv_name and iv_checked lookup of AlarmSourceAdapter.ViewHolder.
     */
    public static class ViewHolder extends AlarmSourceAdapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
