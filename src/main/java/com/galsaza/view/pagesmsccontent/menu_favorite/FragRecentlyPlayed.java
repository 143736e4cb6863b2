package com.galsaza.view.pagesmsccontent.menu_favorite;

import com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page.FragFavoriteMix;
import com.skin.SkinResources2;

/** The recently played favourites section: what was played last, by name. */
public class FragRecentlyPlayed extends FragFavoriteMix {

    public FragRecentlyPlayed() {
        setTitle(SkinResources2.getString("mymusic_Recently_Played"));
    }

    @Override
    protected String sectionName() {
        return "Recently played";
    }
}
