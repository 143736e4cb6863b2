/* Stand-in for the vendor's minified org.teleal.cling.c.a.a.v.a of a modified Cling 1.x (not served): queue XML of a queue model. */
package org.teleal.cling.c.a.a.v;

import java.util.List;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Builds PlayList XML (see {@link n}) from a queue model.
 */
public class a {
    private static SourceItemBase base(org.teleal.cling.support.playqueue.callback.model.a q) {
        SourceItemBase s = new SourceItemBase();
        s.Name = q.a;
        s.Source = q.b;
        s.SearchUrl = q.c;
        s.Quality = q.d;
        s.userID = q.p;
        s.isRadio = q.o;
        s.CurrentPage = q.f;
        s.TotalPages = q.g;
        if (q.h > 0) {
            s.LastPlayIndex = String.valueOf(q.h);
        }
        return s;
    }

    /** A queue with no tracks: the speaker fetches them from the search URL (e.g. iHeartRadio). */
    public static String b(org.teleal.cling.support.playqueue.callback.model.a q) {
        return n.r(base(q), null, -1);
    }

    /** A Rhapsody queue with its tracks (null: fetched by the speaker). */
    public static String c(org.teleal.cling.support.playqueue.callback.model.a q, List<?> items) {
        return n.r(base(q), items, items == null ? -1 : 0);
    }

    /** A favourites queue with its tracks. */
    public static String e(org.teleal.cling.support.playqueue.callback.model.a q, List<?> items) {
        return n.r(base(q), items, 0);
    }

    /** A list of songs with its search URL. */
    public static String g(org.teleal.cling.support.playqueue.callback.model.a q, List<?> items) {
        return n.r(base(q), items, 0);
    }

    /** A Tidal queue with its tracks (null: fetched by the speaker). */
    public static String h(org.teleal.cling.support.playqueue.callback.model.a q, List<?> items) {
        return n.r(base(q), items, items == null ? -1 : 0);
    }
}
