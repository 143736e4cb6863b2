package com.galsaza.utils.sort;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns a title into the key it sorts by: accents dropped, lower case, leading blanks and
 * punctuation skipped.
 */
public class SortKeyConverter {

    /** The sort key of title, prefix put in front; null for a null title. */
    public static String toSortKey(String title, String prefix) {
        if (title == null) {
            return null;
        }
        String plain = Normalizer.normalize(title, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        int start = 0;
        while (start < plain.length() && !Character.isLetterOrDigit(plain.charAt(start))) {
            start++;
        }
        return (prefix == null ? "" : prefix) + plain.substring(start).toLowerCase(Locale.ROOT);
    }
}
