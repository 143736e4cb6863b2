/*
 * Draws menu entries as cells with an icon and a title, using the grid layout or a layout a
 * subclass passes. The entry at selectedIndex gets the accent color and the selected state, and
 * every other entry gets the tab text color.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.MenuSlideItem;
import com.zentalia.wiimlight.R;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/** The grid of music sources of the audio-pro menu; the selected entry is marked. */
public class MenuGridAdapter extends BaseAdapter {
    private final Context context;
    private final int itemLayout;
    /**
     * Kept as passed to setItems, not copied, and never null.
     */
    private List<MenuSlideItem> items = new ArrayList<>();
    /** -1: none selected. */
    private int selectedIndex = -1;

    public MenuGridAdapter(Context context) {
        this(context, R.layout.item_menu_grid);
    }

    /** The same entries, each drawn from itemLayout (with vicon and vtitle). */
    protected MenuGridAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    /**
     * Does not refresh the view; call notifyDataSetChanged after changing the entries or the
     * selection.
     */
    public void setItems(List<MenuSlideItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        MenuSlideItem item = items.get(position);
        ImageView icon = view.findViewById(R.id.vicon);
        TextView title = view.findViewById(R.id.vtitle);
        // An iconID of 0 means no icon, and the image is cleared so a recycled cell drops the icon
        // of its former entry; a layout without vicon is also allowed.
        if (icon != null && item.iconID != 0) {
            icon.setImageResource(item.iconID);
        } else if (icon != null) {
            icon.setImageDrawable(null);
        }
        title.setText(item.title);
        title.setTextColor(position == selectedIndex ? ThemeColors.accentColor : ThemeColors.tabTextColor);
        // Set on every bind, since a recycled view keeps the selected state of the entry it showed
        // before.
        view.setSelected(position == selectedIndex);
        return view;
    }
}
