package com.galsaza.view.pageview;

public class PageViewInitializer {
}
