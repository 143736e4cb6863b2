package com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragFavoriteBase;
import com.zentalia.baseui.FragUtils;
import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of favourites (type 5 liked songs, 1 playlists, 4 stations; albums (2) and
 * artists (3) have no favourites section and show none): its items by name; a tap plays or opens
 * the item.
 */
public class FragFavoriteMix extends FragFavoriteBase {
    private String title;
    private int type;
    private final List<ContentBean> items = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Name of the favourites section shown. */
    protected String sectionName() {
        switch (type) {
            case 1:
                return "Playlists";
            case 4:
                return "Station";
            case 5:
                return "Liked songs";
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        items.clear();
        List<String> names = new ArrayList<>();
        for (DirectoryDetailsBean section : MusicLibraryManager.getInstance().getFavoriteSections()) {
            if (section != null && section.getName().equals(sectionName()) && section.getItems() != null) {
                items.addAll(section.getItems());
            }
        }
        for (ContentBean item : items) {
            names.add(item.getTrackName());
        }
        return FragUtils.simplePage(this, inflater, container, title, names,
                (parent, view, position, id) -> openContentBean(items.get(position)));
    }
}
