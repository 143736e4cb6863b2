/*
 * Binds a list of MQAInfo rows from item_mqa_capability and marks the row whose enumMQA equals the
 * current value. setData replaces the list and the current value together. A tap moves the mark at
 * once, redraws all rows and then informs the listener, so the mark changes before the caller
 * reacts.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.model.MQAInfo;
import com.galsaza.view.pagesdevcenter.audioOutput.FragMQASetting;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The MQA capabilities to choose from, with a check at the one the device has now.
 */
public class MqaCapabilityAdapter extends RecyclerView.Adapter<MqaCapabilityAdapter.Holder> {

    /** Told of the capability tapped. */
    public interface OnItemSelectedListener {
        void onItemSelected(MQAInfo item);
    }

    private final Context context;
    private List<MQAInfo> items = new ArrayList<>();
    /**
     * Compared by identity with each item's enumMQA; null marks no row unless an item also has
     * null.
     */
    private FragMQASetting.EnumMQA current;
    private OnItemSelectedListener listener;

    public MqaCapabilityAdapter(Context context) {
        this.context = context;
    }

    /** The capabilities and the one that is checked. */
    public void setData(List<MQAInfo> items, FragMQASetting.EnumMQA current) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list so getItemCount
        // returns 0.
        this.items = items == null ? new ArrayList<MQAInfo>() : items;
        this.current = current;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mqa_capability, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MQAInfo item = items.get(position);
        holder.name.setText(item.name);
        holder.name.setTextColor(ThemeColors.tabTextColor);
        // INVISIBLE, not GONE, keeps the check's space so names line up in every row.
        holder.check.setVisibility(item.enumMQA == current ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark moves here without waiting for the device: tapping the second of three
                // rows hides the old check and shows the second one.
                current = item.enumMQA;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_title);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
