package com.galsaza.utils.compare;

import java.text.Collator;

/**
 * Orders titles the way a reader of the current language expects (Collator of the default
 * locale): letters before case and accents, so "apple" sorts next to "Apple" and "Élan" under E.
 * A null title counts as empty.
 */
public final class StringCompare {
    private static final Collator COLLATOR = Collator.getInstance();

    private StringCompare() {
    }

    public static int compare(String left, String right) {
        return COLLATOR.compare(left == null ? "" : left, right == null ? "" : right);
    }
}
