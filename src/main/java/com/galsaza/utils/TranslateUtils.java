package com.galsaza.utils;

import com.skin.SkinResources2;

/** The text of a string name in the app's language (the skin's strings). */
public class TranslateUtils {

    public static String translate(String name) {
        return SkinResources2.getString(name);
    }
}
