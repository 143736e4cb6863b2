/* Stand-in for the vendor's minified org.teleal.cling.support.playqueue.callback.spotify.a of a modified Cling 1.x (not served). */
package org.teleal.cling.support.playqueue.callback.spotify;

import org.teleal.cling.c.a.a.z.f;

/**
 * Reads the Spotify presets of a speaker reply: one PresetItemSpotify per &lt;Key&gt; element
 * (Name, Source, PicUrl, Url as search URL, Tone as tone id).
 */
public class a {
    public static b_2 a(String xml) {
        b_2 result = new b_2();
        String s = f.a(xml == null ? "" : xml);
        for (int i = 1; s.contains("<Key" + i + ">"); i++) {
            String key = f.tag(s, "Key" + i);
            PresetItemSpotify p = new PresetItemSpotify();
            p.PresetName = f.tag(key, "Name");
            p.Name = p.PresetName;
            p.Source = f.tag(key, "Source");
            p.PicUrl = f.tag(key, "PicUrl");
            p.SearchUrl = f.tag(key, "Url");
            p.toneid = f.tag(key, "Tone").matches("\\d+") ? Integer.parseInt(f.tag(key, "Tone")) : 0;
            if ("Spotify".equalsIgnoreCase(p.Source)) {
                result.c.add(p);
            }
        }
        return result;
    }
}
