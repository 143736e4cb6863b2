package com.galsaza.adapter.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** The adapter of a page's side menu of messages; the radio.net pages have none to show. */
public class MessageMenuAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
