/*
 * Two color-state-list factories that pass their two colors, in the given order, to the inherited
 * createColorStateList, so both give the same result for the same pair.
 */
package com.skin;

import android.content.res.ColorStateList;

/**
 * Skin lookups by name, as SkinResources2.
 */
public class SkinUtils extends SkinResources2 {

    /**
     * normalColor goes first and activeColor second; which state each color gets is decided by
     * createColorStateList.
     */
    public static ColorStateList createSelectorColors(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }

    public static ColorStateList createToggleColors(int normalColor, int checkedColor) {
        return createColorStateList(normalColor, checkedColor);
    }
}
