/*
 * Rows of the Qobuz side menu, drawn by ContentAdapter.bindRow with only the entry name. The row
 * icon is then forced visible and set from the entry's own drawable ids: id_selected for the entry
 * whose name equals selectedName, id_default for every other entry. A tap reports the row position
 * to the listener.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.qobuz.QobuzSlideMenuItem;
import com.zentalia.wiimlight.R;

import java.util.List;

/**
 * Rows of the Qobuz side menu. The entry whose name is selected shows its selected icon.
 */
public class QobuzSlideMenuAdapter extends ContentAdapter<QobuzSlideMenuItem> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Kept non-null: setSelectedName turns null into an empty string, so the equals in getView
     * needs no null check.
     */
    private String selectedName = "";
    private OnItemClickListener listener;

    public QobuzSlideMenuAdapter(Context context) {
        super(context);
    }

    public void setItems(List<QobuzSlideMenuItem> items) {
        setData(items);
    }

    public void setSelectedName(String name) {
        // This does not notify; the icons change on the next redraw, so the caller must refresh
        // the list.
        this.selectedName = name == null ? "" : name;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QobuzSlideMenuItem item = getItem(position);
        // No subtitle and no image URL are passed, because the icon comes from a resource set just
        // below.
        View row = bindRow(convertView, parent, item.name, null, null, null);
        ImageView icon = row.findViewById(R.id.vicon);
        // The icon is made visible explicitly, so it shows whatever visibility bindRow left it
        // with when no image URL was given.
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(selectedName.equals(item.name) ? item.id_selected : item.id_default);
        // The listener is read at tap time, and each bind sets a new one, so a recycled row
        // reports its current position.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return row;
    }
}
