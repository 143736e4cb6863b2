/* Stand-in for the vendor's minified org.teleal.cling.c.a.a.z.c_2 of a modified Cling 1.x (not served). */
package org.teleal.cling.c.a.a.z;

import java.util.Collections;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * A queue of one play item (e.g. a Radio Paradise stream).
 */
public class c_2 {
    public static String a(Object playItem, String name, boolean radio) {
        SourceItemBase s = new SourceItemBase();
        s.Name = name;
        s.Source = n.prop(playItem, "source", "trackSource", "sourceType");
        s.isRadio = radio;
        return n.r(s, Collections.singletonList(playItem), 0);
    }
}
