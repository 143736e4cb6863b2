package com.skin;

/**
 * Skin strings by name, as SkinResources2.
 */
public class SkinStrings extends SkinResources2 {
}
