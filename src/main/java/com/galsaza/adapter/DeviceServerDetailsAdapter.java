package com.galsaza.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.galsaza.model.ContentItem;

/**
 * The entries of a media server listing (folders and tracks), one line each with the entry's
 * title.
 */
public class DeviceServerDetailsAdapter extends ArrayAdapter<ContentItem> {

    /** rowLayout is a layout with a TextView as its root, such as android.R.layout.simple_list_item_1. */
    public DeviceServerDetailsAdapter(Context context, int rowLayout) {
        super(context, rowLayout);
    }
}
