/*
 * Lists the preset slots from setItems as numbered rows built in code, and reports a tap through
 * ItemListener with the row's index and the adapter's own list. setItems copies the given entries
 * into a list kept for the adapter's whole life, so getItems and the listener both see that same
 * list.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.view.dlg.PresetDialog;

import org.teleal.cling.c.a.a.x.b_2;

import java.util.ArrayList;
import java.util.List;

/** The rows of the preset dialog: one per device preset slot, numbered from 1, with the slot's name. */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    /** Receives the slot the user picked: its index in the list and the whole list. */
    public interface ItemListener {
        void onItemSelected(int index, List<b_2> list);
    }

    private final Context context;
    /**
     * Final and filled in place, so a caller holding the list from getItems sees later updates.
     */
    private final List<b_2> items = new ArrayList<>();
    private ItemListener listener;

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<b_2> list) {
        items.clear();
        // A null list leaves the adapter with no rows.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<b_2> getItems() {
        return items;
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // 14 dp of padding turned into pixels: at density 3.0 this is 42.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        b_2 item = items.get(position);
        String name = PresetDialog.getDisplayName(item.a);
        // Numbers start at 1, and an empty or null name shows as a dash, so position 0 with no
        // name reads "1. -".
        holder.text.setText((position + 1) + ". " + (TextUtils.isEmpty(name) ? "-" : name));
        holder.text.setOnClickListener(v -> {
            if (listener != null) {
                // The list passed on is the adapter's own, not a copy.
                listener.onItemSelected(position, items);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
