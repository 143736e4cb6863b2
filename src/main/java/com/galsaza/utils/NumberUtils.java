package com.galsaza.utils;

import com.blankj.utilcode.util.ConvertUtils;

import java.nio.charset.StandardCharsets;

/**
 * Number checks on text, and the hex text in which devices send network names.
 */
public class NumberUtils {

    /** The text of hex-encoded UTF-8 (a network name as a device sends it); other text as it is. */
    public static String decode(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) {
            return hex;
        }
        return new String(ConvertUtils.hexString2Bytes(hex), StandardCharsets.UTF_8);
    }

    public static String decodeString(String hex) {
        return decode(hex);
    }

    /**
     * True for an optional minus sign followed by one or more decimal digits.
     */
    public static boolean isNumber(String text) {
        return text != null && text.matches("-?\\d+");
    }
}
