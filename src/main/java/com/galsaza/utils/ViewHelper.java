package com.galsaza.utils;

public class ViewHelper {
}
