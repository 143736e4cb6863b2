package com.galsaza.view.pagesmsccontent.mymusic;

public class TabMusicRecentlyMgtActivity {
}
