package com.galsaza.adapter.rhapsody;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.model.rhapsody.Album;

import java.util.List;

/**
 * Cells of a Napster album grid: the cover, with the album name (label) and the artist (info)
 * under it when those are switched on.
 */
public class AlbumsAdapter extends ContentAdapter<Album> {
    private boolean showLabel;
    private boolean showInfo;

    public AlbumsAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    @Override
    public void setData(List<? extends Album> data) {
        super.setData(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Album item = getItem(position);
        return bindRow(convertView, parent, showLabel ? item.name : null, showInfo ? item.artistName : null,
                NapsterApi.imageUrl("albums", item.id, "200x200"), null);
    }
}
