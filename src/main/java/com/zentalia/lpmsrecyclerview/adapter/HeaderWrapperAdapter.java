package com.zentalia.lpmsrecyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The header-wrapping adapter under the name the Amazon Music pages use.
 */
public class HeaderWrapperAdapter extends LPRecyclerViewAdapter {
    public HeaderWrapperAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
        super(inner);
    }
}
