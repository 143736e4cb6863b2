package com.galsaza.model.local_music;

/**
 * The music services of the source menu by number (a menu entry's Key) and by the name the menu
 * opens their pages with; 0 is no service.
 */
public class SourceNames {
    /** type of the menu entry, name of its pages; the Key is the index + 1. */
    private static final String[][] SOURCES = {
            {"IHeartRadio", "iHeartRadio"},
            {"Rhapsody", "Rhapsody"},
            {"Aldi Life Muisk", "AldiLife"},
            {"deezer", "Deezer"},
            {"deezer2", "Deezer2"},
            {"Qobuz", "Qobuz"},
            {"pandora", "Pandora"},
            {"Prime", "Prime"},
            {"Calm Radio", "CalmRadio"},
            {"SoundMachine", "SoundMachine"},
            {"TiDal", "Tidal"},
    };

    /** The page name of the service numbered key, or "" for none. */
    public static String fromKey(int key) {
        return key >= 1 && key <= SOURCES.length ? SOURCES[key - 1][1] : "";
    }

    /** The number of the menu entry type, 0 when it is not a service with pages. */
    public static int keyOf(String type) {
        for (int i = 0; i < SOURCES.length; i++) {
            if (SOURCES[i][0].equals(type)) {
                return i + 1;
            }
        }
        return 0;
    }
}
