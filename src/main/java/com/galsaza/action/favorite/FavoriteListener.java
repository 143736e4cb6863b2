package com.galsaza.action.favorite;

public class FavoriteListener {
}
