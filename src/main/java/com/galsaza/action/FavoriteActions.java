package com.galsaza.action;

public class FavoriteActions {
}
