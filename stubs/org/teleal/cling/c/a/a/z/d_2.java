/* Stand-in for the vendor's minified org.teleal.cling.c.a.a.z.d_2 of a modified Cling 1.x (not served). */
package org.teleal.cling.c.a.a.z;

/**
 * Holds the UPnP configuration the app sets at start (field a).
 */
public class d_2 {
    public static Object a;
}
