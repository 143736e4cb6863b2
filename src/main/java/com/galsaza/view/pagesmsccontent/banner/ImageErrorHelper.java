package com.galsaza.view.pagesmsccontent.banner;

public class ImageErrorHelper {
}
