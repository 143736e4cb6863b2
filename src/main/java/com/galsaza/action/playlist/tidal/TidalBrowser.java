package com.galsaza.action.playlist.tidal;

public class TidalBrowser {
}
