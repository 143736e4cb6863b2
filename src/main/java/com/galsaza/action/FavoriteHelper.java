package com.galsaza.action;

public class FavoriteHelper {
}
