package com.galsaza.view.pagesmsccontent;

public class FragEditNetWorkStream {
}
