package com.galsaza.view.pagesmsccontent.mymusic.upnp.browse;

public class UpnpBrowseHelper {
}
