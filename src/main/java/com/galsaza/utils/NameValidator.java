package com.galsaza.utils;

/** Checks a device name typed by the user: letters (of any language), digits, underscores and spaces only. */
public class NameValidator {

    /** True when name holds any other character. */
    public static boolean hasInvalidChars(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != ' ') {
                return true;
            }
        }
        return false;
    }
}
