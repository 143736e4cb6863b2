package com.galsaza.utils;

public class AlbumRepository {
}
