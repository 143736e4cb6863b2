package com.galsaza.action.playlist;

public class PlaybackController {
    public static PlaybackController getInstance() { return null; }
}
