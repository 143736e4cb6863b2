package com.galsaza.view.pagesmsccontent;

public class FragmentHelper {
}
