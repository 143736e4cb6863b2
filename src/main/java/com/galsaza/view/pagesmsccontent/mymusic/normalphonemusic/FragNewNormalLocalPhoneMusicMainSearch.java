package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

/** The newer search page of the phone's own music (AppConfig.newLocalSearch): the same search. */
public class FragNewNormalLocalPhoneMusicMainSearch extends FragNormalLocalPhoneMusicMainSearch {
}
