package com.galsaza.view.pagesmsccontent.radionet.utils;

public class RadioNetHelper {
}
