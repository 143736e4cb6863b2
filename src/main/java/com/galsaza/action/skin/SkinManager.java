package com.galsaza.action.skin;

/**
 * The app's skin holder (WAApplication.skinManager). The app has one skin, resolved by name
 * through com.skin.SkinResources2.
 */
public class SkinManager {
}
