package com.galsaza.utils;

/**
 * Number checks on text.
 */
public class NumberUtils {

    /**
     * True for an optional minus sign followed by one or more decimal digits.
     */
    public static boolean isNumber(String text) {
        return text != null && text.matches("-?\\d+");
    }
}
