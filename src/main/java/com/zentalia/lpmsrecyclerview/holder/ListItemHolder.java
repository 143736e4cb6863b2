package com.zentalia.lpmsrecyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * A row of the music-service lists that shows one entry of a music list (or the list itself).
 */
public abstract class ListItemHolder extends RecyclerView.ViewHolder {

    protected ListItemHolder(View itemView) {
        super(itemView);
    }

    /** Shows the entry at index of list (for a whole-list row, the list's place in its adapter). */
    public abstract void bind(LPPlayMusicList list, int index);
}
