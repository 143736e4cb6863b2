package com.galsaza.view.pagesmsccontent;

public class FragTabFavoriteBase {
}
