/* Stand-in for the vendor's minified org.teleal.cling.c.a.a.z.e_2 of a modified Cling 1.x (not served): track metadata. */
package org.teleal.cling.c.a.a.z;

import org.teleal.cling.c.a.a.n;

/**
 * DIDL-Lite metadata of one track.
 */
public class e_2 {
    /** Metadata of a play item (title, artist, album, picture, URL read from its properties). */
    public static String b(Object playItem) {
        return n.metadata(playItem, false);
    }

    /** Metadata of an album entry; radio marks it as a broadcast. */
    public static String c(Object albumInfo, boolean radio) {
        return n.metadata(albumInfo, radio);
    }
}
