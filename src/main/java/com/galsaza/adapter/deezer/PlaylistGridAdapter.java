package com.galsaza.adapter.deezer;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zentalia.wiimlight.R;

/**
 * Grid cells of Deezer playlists: cover, title and description. A selectable grid marks the cell
 * that is pressed; a section shows at most its column count of cells.
 */
public class PlaylistGridAdapter extends DeezerEntryAdapter {
    private boolean selectable;

    public PlaylistGridAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setColumnCount(int count) {
        setItemLimit(count);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        if (selectable) {
            cell.setBackgroundResource(R.drawable.select_playing_item_bg);
        }
        return cell;
    }
}
