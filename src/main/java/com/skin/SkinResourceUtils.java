package com.skin;

/**
 * Skin lookups by name, as SkinResources2.
 */
public class SkinResourceUtils extends SkinResources2 {
}
