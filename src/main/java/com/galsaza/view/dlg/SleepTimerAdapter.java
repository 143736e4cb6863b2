/*
 * Feeds a vertical list of sleep-timer choices, binding each title in the theme's tab text color
 * and sending taps on the title to one registered listener. setItems replaces the contents of the
 * adapter's own list without notifying the RecyclerView. Callers must therefore call
 * notifyDataSetChanged afterwards, unless the adapter has not been attached yet.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimlight.R;
import com.galsaza.model.playviewmore.PlayMoreSleepTimerItem;
import config.ThemeColors;

import java.util.LinkedList;
import java.util.List;

public class SleepTimerAdapter extends RecyclerView.Adapter<SleepTimerAdapter.SleepTimerViewHolder> {

    private final String logTag = "DlgSleepTimerAdapter";

    private LinkedList<PlayMoreSleepTimerItem> items;
    private Context context;
    private SleepTimerItemListener listener;

    public interface SleepTimerItemListener {
        void onItemClick(PlayMoreSleepTimerItem item);
    }

    public static class SleepTimerViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public SleepTimerViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }

    public SleepTimerAdapter(Context context) {
        this.context = context;
        items = new LinkedList<>();
    }

    @Override
    public void onBindViewHolder(SleepTimerViewHolder holder, int position) {
        PlayMoreSleepTimerItem item = items.get(position);
        if (holder.titleText != null) {
            holder.titleText.setText(item.getTitle());
            holder.titleText.setTextColor(ThemeColors.tabTextColor);
            // Only the title view takes clicks, not the whole row. The listener is read when the
            // click happens, so one set after binding is still used.
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    public SleepTimerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout parameters of the item layout are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sleep_timer, null);
        return new SleepTimerViewHolder(view);
    }

    public void setItems(List<PlayMoreSleepTimerItem> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    public void setItemListener(SleepTimerItemListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : items.size();
    }
}
