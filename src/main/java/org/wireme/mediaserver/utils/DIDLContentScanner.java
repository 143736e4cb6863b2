package org.wireme.mediaserver.utils;

import org.teleal.cling.support.model.container.Container;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sorts the containers a media server lists: track lists (albums, playlists) are included, the
 * server's artist indexes excluded and its album indexes ignored, so a browse shows music rather
 * than index pages.
 */
public class DIDLContentScanner {
    private static final int INCLUDED = 1;
    private static final int EXCLUDED = 2;
    private static final int IGNORED = 3;
    private static final int OTHER = 0;
    private static final Map<String, Integer> scanned = new HashMap<>();

    /** Classifies a container and remembers the result under its id, class and title. */
    public static void scanContainer(Container container) {
        if (container != null && container.getId() != null) {
            synchronized (scanned) {
                scanned.put(key(container), classify(container));
            }
        }
    }

    public static boolean isIncluded(Container container) {
        return kind(container) == INCLUDED;
    }

    public static boolean isExcluded(Container container) {
        return kind(container) == EXCLUDED;
    }

    public static boolean isIgnored(Container container) {
        return kind(container) == IGNORED;
    }

    private static int kind(Container container) {
        if (container.getId() != null) {
            synchronized (scanned) {
                Integer known = scanned.get(key(container));
                if (known != null) {
                    return known;
                }
            }
        }
        return classify(container);
    }

    private static String key(Container container) {
        String clazz = container.getClazz() == null ? "" : container.getClazz().getValue();
        return container.getId() + "\u0000" + clazz + "\u0000" + container.getTitle();
    }

    private static int classify(Container container) {
        String clazz = container.getClazz() == null ? "" : container.getClazz().getValue();
        String title = container.getTitle() == null ? "" : container.getTitle().trim().toLowerCase(Locale.US);
        if (clazz.startsWith("object.container.album") || clazz.startsWith("object.container.playlistContainer")) {
            return INCLUDED;
        }
        if (clazz.startsWith("object.container.person") || title.equals("artist") || title.equals("artists")
                || title.equals("album artist") || title.equals("album artists")) {
            return EXCLUDED;
        }
        if (title.equals("album") || title.equals("albums")) {
            return IGNORED;
        }
        return OTHER;
    }
}
