/* Stand-in for the vendor's minified org.teleal.cling.c.a.a.n of a modified Cling 1.x (not served): play queue XML builders. */
package org.teleal.cling.c.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.teleal.cling.c.a.a.z.f;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Builds the PlayList XML that the speaker's PlayQueue service takes (CreateQueue, BackUpQueue,
 * AppendTracksInQueue, alarms and presets):
 * <pre>
 * &lt;PlayList&gt;&lt;ListName/&gt;&lt;ListInfo&gt;&lt;Radio/&gt;&lt;Source/&gt;&lt;SearchUrl/&gt;&lt;TrackNumber/&gt;&lt;LastPlayIndex/&gt;
 *   &lt;CurrentPage/&gt;&lt;TotalPages/&gt;&lt;Login_username/&gt;&lt;Quality/&gt;&lt;OriginSource/&gt;&lt;SoundScapeType/&gt;&lt;/ListInfo&gt;
 *   &lt;Tracks&gt;&lt;Track1&gt;&lt;URL/&gt;&lt;Metadata/&gt;&lt;Id/&gt;&lt;Source/&gt;&lt;/Track1&gt;...&lt;/Tracks&gt;&lt;/PlayList&gt;
 * </pre>
 * A queue without tracks is filled by the speaker from its search URL. Items may be of any of the
 * app's track types: their title, artist, album, picture, URL and id are read by property name.
 */
public class n {
    /** The queue of a source item, with the given tracks (null: none) and start index (-1: the item's own). */
    public static String r(SourceItemBase s, List<?> items, int index) {
        if (s == null) {
            s = new SourceItemBase();
        }
        StringBuilder tracks = new StringBuilder();
        if (items != null) {
            int i = 0;
            for (Object item : items) {
                if (item == null) {
                    continue;
                }
                i++;
                String uri = prop(item, "playUri", "trackUrl", "url", "playUrl", "uri");
                tracks.append("<Track").append(i).append("><URL>").append(f.c(uri)).append("</URL><Metadata>")
                        .append(f.c(metadata(item, s.isRadio))).append("</Metadata><Id>")
                        .append(f.c(prop(item, "song_id", "trackId", "id"))).append("</Id><Source>")
                        .append(f.c(s.Source)).append("</Source></Track").append(i).append('>');
            }
        } else if (s.albumInfos != null) {
            tracks.append(s.albumInfos);
        }
        String count = items != null ? String.valueOf(items.size()) : s.TrackNumber;
        String last = index >= 0 ? String.valueOf(index + 1) : s.LastPlayIndex;
        return "<?xml version=\"1.0\"?><PlayList><ListName>" + f.c(s.Name) + "</ListName><ListInfo>"
                + "<Radio>" + (s.isRadio ? 1 : 0) + "</Radio><Source>" + f.c(s.Source) + "</Source>"
                + "<SearchUrl>" + f.c(s.SearchUrl) + "</SearchUrl><TrackNumber>" + count + "</TrackNumber>"
                + "<LastPlayIndex>" + f.c(last) + "</LastPlayIndex><CurrentPage>" + s.CurrentPage + "</CurrentPage>"
                + "<TotalPages>" + s.TotalPages + "</TotalPages><Login_username>" + f.c(s.userID) + "</Login_username>"
                + "<Quality>" + f.c(s.Quality) + "</Quality><RequestQuality>" + f.c(s.requestQuality) + "</RequestQuality>"
                + "<OriginSource>" + f.c(s.OriginSource) + "</OriginSource><SoundScapeType>" + f.c(s.SoundScapeType)
                + "</SoundScapeType><CustomList>" + (s.bCustomList ? 1 : 0) + "</CustomList></ListInfo><Tracks>"
                + tracks + "</Tracks></PlayList>";
    }

    /** A source item's queue with the tracks it carries. */
    public static String B(SourceItemBase s) {
        return r(s, null, -1);
    }

    /** A Calm Radio channel. */
    public static String i(SourceItemBase s) {
        return r(s, null, -1);
    }

    /** A Calm Radio channel starting at index (-1: the item's own). */
    public static String h(SourceItemBase s, int index) {
        return r(s, null, index);
    }

    /** A Qobuz list; the flag is kept for its callers. */
    public static String p(SourceItemBase s, boolean fromSearch, int index) {
        return r(s, null, index);
    }

    /** A Deezer list. */
    public static String k(SourceItemBase s, int index) {
        return r(s, null, index);
    }

    /** An Amazon Music list. */
    public static String o(SourceItemBase s) {
        return r(s, null, -1);
    }

    /** A Sound Machine list. */
    public static String L(SourceItemBase s) {
        return r(s, null, -1);
    }

    /** A SoundCloud list. */
    public static String J(SourceItemBase s) {
        return r(s, null, -1);
    }

    /** Tracks to add to a queue. */
    public static String f(SourceItemBase s, List<?> items) {
        return r(s, items, -1);
    }

    /** A queue of play items. */
    public static String v(SourceItemBase s, List<?> items) {
        return r(s, items, 0);
    }

    /** A queue with the given track XML (empty: none). */
    public static String c(SourceItemBase s, String tracksXml) {
        s.albumInfos = tracksXml == null || tracksXml.isEmpty() ? null : tracksXml;
        return r(s, null, -1);
    }

    /** A queue of one play item (null: none, the speaker fetches from the search URL). */
    public static String b(SourceItemBase s, Object playItem) {
        return r(s, playItem == null ? null : java.util.Collections.singletonList(playItem), playItem == null ? -1 : 0);
    }

    /** DIDL-Lite metadata of a track item. */
    public static String metadata(Object item, boolean radio) {
        String uri = prop(item, "playUri", "trackUrl", "url", "playUrl", "uri");
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + f.c(prop(item, "song_id", "trackId", "id")) + "\" parentID=\"-1\" restricted=\"1\"><dc:title>"
                + f.c(prop(item, "title", "trackName", "name")) + "</dc:title><upnp:artist>" + f.c(prop(item, "artist", "trackArtist", "creator"))
                + "</upnp:artist><upnp:album>" + f.c(prop(item, "album", "albumName", "trackAlbum")) + "</upnp:album><upnp:albumArtURI>"
                + f.c(prop(item, "albumArtURI", "trackImage", "picUrl", "image")) + "</upnp:albumArtURI><upnp:class>"
                + (radio ? "object.item.audioItem.audioBroadcast" : "object.item.audioItem.musicTrack") + "</upnp:class>"
                + "<res protocolInfo=\"http-get:*:audio/mpeg:*\">" + f.c(uri) + "</res></item></DIDL-Lite>";
    }

    /** The first non-empty of these properties (public field or getter), as text; "" when none. */
    public static String prop(Object o, String... names) {
        if (o == null) {
            return "";
        }
        for (String name : names) {
            Object v = null;
            for (Class<?> c = o.getClass(); c != null && v == null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    v = field.get(o);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // not a field of this class
                }
            }
            if (v == null) {
                try {
                    Method m = o.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                    v = m.invoke(o);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // no such getter
                }
            }
            if (v != null && !v.toString().isEmpty()) {
                return v.toString();
            }
        }
        return "";
    }
}
