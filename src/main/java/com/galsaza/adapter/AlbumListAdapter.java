package com.galsaza.adapter;

public class AlbumListAdapter {
}
