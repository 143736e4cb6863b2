/*
 * Backs the iHeartRadio "For You" grid. refresh copies the entries into the adapter's own list and
 * redraws. getView reads alarmMode when a cell is drawn; setAlarmMode does not notify, so a change
 * shows on the next redraw. Each cell's options button sends its position and a copy of the list
 * to the item callback.
 */
package com.galsaza.adapter.iheartradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.newiheartradio.model.ForYouItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the iHeartRadio "For You" grid: an entry's name and artist or description, and an
 * options button that hands the entry to the item callback (hidden while picking for an alarm).
 */
public class ForYouAdapter extends BaseAdapter {
    private final Fragment fragment;
    /**
     * This list is the adapter's own. refresh copies entries into it, so the caller's list can
     * change without affecting the grid until the next refresh.
     */
    private final List<ForYouItem> items = new ArrayList<>();
    private boolean alarmMode;
    private AdapterCallbacks.ItemCallback<ForYouItem> itemClickCallback;

    public ForYouAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setItemClickCallback(AdapterCallbacks.ItemCallback<ForYouItem> callback) {
        this.itemClickCallback = callback;
    }

    /** Shows these entries (none for null). */
    public void refresh(List<ForYouItem> list) {
        // The list is cleared first so that refresh replaces the entries instead of appending to
        // them.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ForYouItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; a new one is inflated only when none is given.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_iheartradio_foryou, parent, false);
        ForYouItem item = items.get(position);
        ((TextView) cell.findViewById(R.id.vtitle)).setText(item.name);
        ((TextView) cell.findViewById(R.id.vsubtitle)).setText(item.artistName == null || item.artistName.isEmpty()
                ? item.description : item.artistName);
        View more = cell.findViewById(R.id.vmore);
        // In alarm mode the options button is GONE, so picking an entry for an alarm offers no
        // menu.
        more.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        more.setOnClickListener(v -> {
            if (itemClickCallback != null) {
                // The callback gets a fresh copy, so it can keep or change that list without
                // touching the grid's own. The listener is set again on every getView, so a
                // recycled cell reports its current position.
                itemClickCallback.onItemClick(position, new ArrayList<>(items));
            }
        });
        return cell;
    }
}
