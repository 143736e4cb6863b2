/*
 * Shows three fixed speaker placements in a RecyclerView and tracks the checked one by its key
 * string. The list is built in the constructor and never changes. The check moves in two ways: the
 * page calls setSelectedMode, or a tap on a row sets selectedMode itself. Either way every row is
 * redrawn so the old check disappears. A tap then passes the tapped pair and true to the listener,
 * if one is set.
 */
package com.galsaza.adapter.eq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.view.pagesdevcenter.equalizersettings.model.NamePair;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The speaker placements whose EQ the speaker can apply (key: the MCU mode value, value: the shown
 * name), with a check at the current one.
 */
public class EQPlacementAdapter extends RecyclerView.Adapter<EQPlacementAdapter.Holder> {

    /** Told of the placement tapped. */
    public interface OnItemCheckListener {
        void onItemCheck(NamePair placeMentEQInfo, boolean isChecked);
    }

    private final Context context;
    private final List<NamePair> modes = new ArrayList<>();
    /**
     * Kept non-null: setSelectedMode turns null into an empty string, so the equals in
     * onBindViewHolder needs no null check.
     */
    private String selectedMode = "";
    private OnItemCheckListener listener;

    public EQPlacementAdapter(Context context) {
        this.context = context;
        modes.add(new NamePair("0", "Free standing"));
        modes.add(new NamePair("1", "Near a wall"));
        modes.add(new NamePair("2", "In a corner"));
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /** Checks the placement whose mode value is mode. */
    public void setSelectedMode(String mode) {
        selectedMode = mode == null ? "" : mode;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_eq_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final NamePair mode = modes.get(position);
        // Keys are compared as strings, so setSelectedMode("2") checks the "In a corner" row.
        final boolean checked = mode.getKey().equals(selectedMode);
        holder.title.setText(mode.getValue());
        holder.title.setTextColor(ThemeColors.tabTextColor);
        holder.check.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        // A new click listener is set on each bind, so a recycled row reports the placement it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedMode is updated before notifyDataSetChanged, so the redraw already
                // checks the tapped row. A tap always reports isChecked as true, even when the row
                // was already checked.
                selectedMode = mode.getKey();
                // The whole list is redrawn because the position of the previously checked row is
                // not kept.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemCheck(mode, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
