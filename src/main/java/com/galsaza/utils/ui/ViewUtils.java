package com.galsaza.utils.ui;

public class ViewUtils {
}
