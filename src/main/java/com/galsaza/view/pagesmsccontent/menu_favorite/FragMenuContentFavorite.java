package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page.FragFavoriteMix;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Favorites tab of the main screen: the favourite sections of the music library (recently
 * played, liked songs, playlists, stations); a tap opens the section's page (the playlists':
 * FragFavoriteAllPlayList).
 */
public class FragMenuContentFavorite extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = sectionsPage(this, inflater, container);
        view.findViewById(R.id.vback).setVisibility(View.INVISIBLE);
        return view;
    }

    /** The names of the music library's favourite sections. */
    public static List<String> sectionNames() {
        List<String> names = new ArrayList<>();
        for (DirectoryDetailsBean section : MusicLibraryManager.getInstance().getFavoriteSections()) {
            if (section != null) {
                names.add(section.getName());
            }
        }
        return names;
    }

    /** The plain page of the favourite sections for page; a tap opens the section above page. */
    public static View sectionsPage(Fragment page, LayoutInflater inflater, ViewGroup container) {
        return FragUtils.simplePage(page, inflater, container, SkinResources2.getString("adddevice_Favorites"),
                sectionNames(), (parent, row, position, id) -> openSection(page, (String) parent.getItemAtPosition(position)));
    }

    /** Opens the page of the favourite section name above page. */
    public static void openSection(Fragment page, String name) {
        Fragment section;
        if ("Recently played".equals(name)) {
            section = new FragRecentlyPlayed();
        } else if ("Playlists".equals(name)) {
            section = new FragFavoriteAllPlayList();
        } else {
            FragFavoriteMix mix = new FragFavoriteMix();
            mix.setTitle(name);
            mix.setType("Liked songs".equals(name) ? 5 : "Station".equals(name) ? 4 : 0);
            section = mix;
        }
        FragUtils.open(page, section);
    }
}
