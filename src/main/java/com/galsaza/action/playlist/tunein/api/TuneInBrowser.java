package com.galsaza.action.playlist.tunein.api;

public class TuneInBrowser {
}
