package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;

/** The Search tab of the main screen: the search of the phone's music, with no back button. */
public class FragMenuContentSearch extends FragNormalLocalPhoneMusicMainSearch {

    public FragMenuContentSearch() {
        setFromMenu(true);
    }
}
