/*
 * Binds settings rows from a copy of the list given to setItems, showing a switch only on type 2
 * rows. Switch changes are written back to the row's item and then passed to OnCheckListener,
 * while taps on the row reach OnItemClickListener only while the item is enabled. Both listeners
 * get the position at the time of the event, read from the holder.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.model.alexa.AlexaSettingItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a settings list: title and description, with a switch on type 2 rows. A type 1 row that
 * is not enabled (inEnable: its value, such as the language, not read) is shown dimmed and does not
 * react; a type 2 row's switch always reacts, as the page handles it whatever inEnable says.
 */
public class SettingItemAdapter extends RecyclerView.Adapter<SettingItemAdapter.Holder> {

    public interface OnCheckListener {
        void onCheckChanged(int index, AlexaSettingItem item);
    }

    public interface OnItemClickListener {
        void onItemClick(int index, AlexaSettingItem item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final CompoundButton toggle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.vtitle);
            desc = view.findViewById(R.id.vdesc);
            toggle = view.findViewById(R.id.vswitch);
        }
    }

    private final Context context;
    private List<AlexaSettingItem> items = new ArrayList<>();
    private OnCheckListener checkListener;
    private OnItemClickListener clickListener;

    public SettingItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AlexaSettingItem> items) {
        // A copy, so later changes to the caller's list do not reach the rows; the view is not
        // refreshed here.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_setting_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final AlexaSettingItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
        // An empty or null description hides its line so the title stands alone.
        holder.desc.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);
        // Full opacity for enabled rows and for every type 2 row, 0.5 otherwise: a row of any
        // other type with inEnable false is the only dimmed case.
        holder.itemView.setAlpha(item.isInEnable() || item.getType() == 2 ? 1f : 0.5f);
        // The old listener is removed before setChecked, or setting the recycled switch to this
        // item's state would fire the listener of the item it showed before.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
        holder.toggle.setChecked(item.isInChecked());
        holder.toggle.setOnCheckedChangeListener((button, checked) -> {
            // The item is updated before the listener runs, so the listener reads the new state.
            item.setInChecked(checked);
            if (checkListener != null) {
                checkListener.onCheckChanged(holder.getAdapterPosition(), item);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (item.isInEnable() && clickListener != null) {
                clickListener.onItemClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
