package com.galsaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.ContentItem;

/**
 * The entries of one media server container (folders and tracks), one line each. A tap plays or
 * opens the entry; a long tap selects it for its options.
 */
public class DeviceServerDetailsMultiXAdapter extends DeviceServerDetailsAdapter {

    /** A long tap on an entry. */
    public interface ItemSelectListener {
        void onItemSelect(int position, ContentItem item);
    }

    /** A tap on an entry. */
    public interface ItemPlayListener {
        void onItemPlay(int position, ContentItem item);
    }

    private ItemSelectListener selectListener;
    private ItemPlayListener playListener;

    /** rowLayout is a layout with a TextView as its root, such as android.R.layout.simple_list_item_1. */
    public DeviceServerDetailsMultiXAdapter(Context context, int rowLayout) {
        super(context, rowLayout);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        selectListener = listener;
    }

    public void setItemPlayListener(ItemPlayListener listener) {
        playListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final ContentItem item = getItem(position);
        row.setOnClickListener(v -> {
            if (playListener != null) {
                playListener.onItemPlay(position, item);
            }
        });
        row.setOnLongClickListener(v -> {
            if (selectListener == null) {
                return false;
            }
            selectListener.onItemSelect(position, item);
            return true;
        });
        return row;
    }
}
