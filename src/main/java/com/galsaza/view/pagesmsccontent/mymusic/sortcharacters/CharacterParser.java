package com.galsaza.view.pagesmsccontent.mymusic.sortcharacters;

import java.text.Normalizer;

/**
 * Turns a name into the text it is sorted by: accents and other marks are dropped, so "Élan"
 * sorts as "Elan" under E.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String toSortString(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        String plain = Normalizer.normalize(text.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.isEmpty() ? "#" : plain;
    }
}
