/*
 * RecyclerView adapter that lists alarm sources by name, one row each, using the item_alarm_source
 * layout. It never shows a check mark, and a tap passes the holder's current adapter position to
 * the OnItemClickListener. AlarmPresetAdapter reuses its ViewHolder.
 */
package com.galsaza.view.pagesdevconfig.alexaalarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmSourceTypeItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/** The sources an alarm can play from, one row each; a tap reports the row's position. */
public class AlarmSourceAdapter extends RecyclerView.Adapter<AlarmSourceAdapter.ViewHolder> {

    /** A tap on the row at position. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<AlarmSourceTypeItem> data = new ArrayList<>();
    private OnItemClickListener listener;

    public AlarmSourceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list by reference and redraws every row with notifyDataSetChanged; a null list
     * gives zero rows.
     */
    public void setData(List<AlarmSourceTypeItem> data) {
        this.data = data;
        notifyDataSetChanged();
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
        holder.nameView.setText(data.get(position).getName());
        // The check view is hidden on every bind because the row layout has one and this adapter
        // never marks a source.
        holder.checkView.setVisibility(View.GONE);
        // The listener is read when the tap happens, so a listener set after binding still
        // receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition reflects the row's current place and can be -1 (NO_POSITION)
                // while the row is being removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    /**
     * Finds the name and check views once per held view, so binding only sets text and visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final View checkView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            checkView = itemView.findViewById(R.id.iv_checked);
        }
    }
}
