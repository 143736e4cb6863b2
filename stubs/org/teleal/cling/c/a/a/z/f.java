/* Stand-in for the vendor's minified org.teleal.cling.c.a.a.z.f of a modified Cling 1.x (not served): XML text helpers. */
package org.teleal.cling.c.a.a.z;

/**
 * XML text helpers for queue and event payloads.
 */
public class f {
    /** Undoes XML escaping: "&amp;lt;a&amp;gt;" gives "&lt;a&gt;". Null gives "". */
    public static String a(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** Escapes text for an XML element or attribute. Null gives "". */
    public static String c(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Unescaped text of the first element of that name, "" when absent. */
    public static String tag(String xml, String name) {
        int s = xml == null ? -1 : xml.indexOf("<" + name + ">");
        int e = s < 0 ? -1 : xml.indexOf("</" + name + ">", s);
        return e < 0 ? "" : a(xml.substring(s + name.length() + 2, e));
    }
}
