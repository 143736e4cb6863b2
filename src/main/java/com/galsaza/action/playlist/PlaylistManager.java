package com.galsaza.action.playlist;

public class PlaylistManager {
}
