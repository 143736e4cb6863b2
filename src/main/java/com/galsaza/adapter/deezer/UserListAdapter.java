package com.galsaza.adapter.deezer;

/** Rows of Deezer users: picture and name. */
public class UserListAdapter extends DeezerEntryAdapter {
}
