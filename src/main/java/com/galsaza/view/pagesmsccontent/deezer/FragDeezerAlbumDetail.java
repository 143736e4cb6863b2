package com.galsaza.view.pagesmsccontent.deezer;

public class FragDeezerAlbumDetail {
}
