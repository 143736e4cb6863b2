/* Stand-in for the vendor's minified org.teleal.cling.c.a.a.z.b_2 of a modified Cling 1.x (not served): play source checks. */
package org.teleal.cling.c.a.a.z;

/**
 * Tells play sources (track sources and play media as the speaker reports them) apart.
 */
public class b_2 {
    private static boolean has(String s, String part) {
        return s != null && s.toUpperCase().contains(part.toUpperCase());
    }

    /** A voice assistant's stream: only the volume can be controlled. */
    public static boolean a(String s) {
        return has(s, "Alexa") || has(s, "DuerOS");
    }

    /** The ALIRPC play medium. */
    public static boolean b(String medium) {
        return "ALIRPC".equalsIgnoreCase(medium);
    }

    /** Douban radio. */
    public static boolean c(String s) {
        return has(s, "Douban");
    }

    /** A queue whose tracks can be kept as favourites: the app's own queues, not a device's disk. */
    public static boolean e(String s) {
        return i(s) && !m(s);
    }

    /** The new TuneIn, always shown as TuneIn. */
    public static boolean f(String s) {
        return "newTuneIn".equalsIgnoreCase(s);
    }

    /** Played by another app over DLNA. */
    public static boolean g(String s) {
        return has(s, "DLNA");
    }

    /** Radio sources, whose preset entries carry no name of their own. */
    public static boolean h(String type) {
        return l(type) || p(type) || has(type, "vTuner") || has(type, "RadioNet") || has(type, "CustomRadio") || has(type, "RadioParadise");
    }

    /** Queues the app builds itself (phone music, favourites, a device's disk). */
    public static boolean i(String s) {
        return has(s, "Queue") || has(s, a.b);
    }

    /** Music services with full queue control. */
    public static boolean k(String s) {
        return has(s, "Tidal") || has(s, "Qobuz") || has(s, "Deezer") || has(s, "Napster") || has(s, "Rhapsody") || has(s, "Prime") || has(s, "SoundCloud");
    }

    /** TuneIn. */
    public static boolean l(String s) {
        return has(s, "TuneIn");
    }

    /** A queue of the speaker's own USB or TF card. */
    public static boolean m(String s) {
        return has(s, "USBDisk") || has(s, "TFCard");
    }

    /** Pandora: skip forward, no previous. */
    public static boolean n(String s) {
        return has(s, "Pandora");
    }

    /** iHeartRadio: songs with ids, own shuffle. */
    public static boolean p(String s) {
        return has(s, "iHeartRadio");
    }
}
