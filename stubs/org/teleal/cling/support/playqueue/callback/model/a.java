/* Stand-in for the vendor's minified org.teleal.cling.support.playqueue.callback.model.a of a modified Cling 1.x (not served). */
package org.teleal.cling.support.playqueue.callback.model;

/**
 * A queue to save on the speaker: a name, b source, c search URL, d quality, e entry name,
 * f/g search page and page count, h number (1-based) of the track to start at, n station id, o radio (no track list), p login user name.
 */
public class a implements java.io.Serializable {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public int f;
    public int g;
    public int h;
    public String n = "";
    public boolean o;
    public String p = "";

    public a() {
    }

    public a(String name, String source, String searchUrl) {
        this.a = name;
        this.b = source;
        this.c = searchUrl;
    }

    /** The name of the entry the queue starts from; blank for sources that name their own tracks. */
    public void b(String entryName) {
        this.e = entryName;
    }

    /** Current search page and number of pages. */
    public void c(int searchPage, int pageCount) {
        this.f = searchPage;
        this.g = pageCount;
    }
}
