/* Stand-in for the vendor's minified org.teleal.cling.model.k of a modified Cling 1.x (not served): device type checks. */
package org.teleal.cling.model;

/**
 * Tells device types apart by their type string ("urn:schemas-upnp-org:device:MediaRenderer:1").
 */
public class k {
    /** A media renderer: a speaker the app can control. */
    public static boolean b(String deviceType) {
        return deviceType != null && deviceType.contains(":device:MediaRenderer:");
    }

    /** A media server: a source of music to browse. */
    public static boolean c(String deviceType) {
        return deviceType != null && deviceType.contains(":device:MediaServer:");
    }
}
