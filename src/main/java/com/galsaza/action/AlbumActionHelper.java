package com.galsaza.action;

public class AlbumActionHelper {
}
