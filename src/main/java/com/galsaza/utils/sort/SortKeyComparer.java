package com.galsaza.utils.sort;

import java.text.Collator;

/** Compares two titles as the device's language orders them; null titles sort first. */
public class SortKeyComparer {

    public static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return Collator.getInstance().compare(a, b);
    }
}
