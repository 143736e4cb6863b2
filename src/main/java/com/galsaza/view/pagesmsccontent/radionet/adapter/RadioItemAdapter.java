package com.galsaza.view.pagesmsccontent.radionet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/** The rows of a radio.net list: an entry's title, and a station's description under it. */
public class RadioItemAdapter extends BaseAdapter {
    private final Context context;
    private List<RadioItem> items = new ArrayList<>();

    /** mode is the page's kind (-1: any); every kind shows the same rows. */
    public RadioItemAdapter(Context context, int mode) {
        this.context = context;
    }

    public List<RadioItem> getItems() {
        return items;
    }

    /** Shows this list (the adapter keeps it, so changes to it show after notifyDataSetChanged). */
    public void setItems(List<RadioItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /** The first row filed under this letter; -1 when none. */
    public int getPositionForLetter(char letter) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSortLetters().toUpperCase().charAt(0) == Character.toUpperCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RadioItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_radionet_row, parent, false);
        RadioItem item = items.get(position);
        ((TextView) row.findViewById(R.id.vtitle)).setText(item.title);
        TextView subtitle = row.findViewById(R.id.vsubtitle);
        subtitle.setText(item.description);
        subtitle.setVisibility(item.description.isEmpty() ? View.GONE : View.VISIBLE);
        return row;
    }
}
