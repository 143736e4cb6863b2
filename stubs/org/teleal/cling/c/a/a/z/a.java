/* Stand-in for the vendor's minified org.teleal.cling.c.a.a.z.a of a modified Cling 1.x (not served): source names. */
package org.teleal.cling.c.a.a.z;

/**
 * Names of play sources that the queue model uses.
 */
public class a {
    /** Music on the phone, played through the app's own media server. */
    public static final String b = "MyMusic";
    /** Deezer tracks. */
    public static final String c = "Deezer";
    /** A Deezer list of songs with its search URL. */
    public static final String d = "DeezerPlaylist";
}
