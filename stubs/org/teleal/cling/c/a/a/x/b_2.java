/* Stand-in for the vendor's minified org.teleal.cling.c.a.a.x.b_2 of a modified Cling 1.x (not served). */
package org.teleal.cling.c.a.a.x;

/**
 * A preset key of the speaker: a name, b URL (search URL or stream), c picture URL, d track
 * metadata, e source type, f_3 radio.
 */
public class b_2 implements java.io.Serializable {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public boolean f_3;
}
