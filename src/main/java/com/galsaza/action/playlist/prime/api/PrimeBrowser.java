package com.galsaza.action.playlist.prime.api;

public class PrimeBrowser {
}
