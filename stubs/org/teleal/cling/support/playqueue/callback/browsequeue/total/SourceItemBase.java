/* Stand-in for the vendor's org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase of a modified Cling 1.x (not served). */
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/**
 * A play queue as the speaker's PlayQueue service keeps it: name, music source, how to fetch more
 * (search URL, pages, user), where playback stands, and options. Field names are the ones the app
 * sets; the queue XML builders of org.teleal.cling.c.a.a read them.
 */
public class SourceItemBase implements java.io.Serializable {
    public String Name = "";
    public String Source = "";
    public String SearchUrl = "";
    public String LastPlayIndex = "1";
    public int CurrentPage;
    public int TotalPages;
    public String TrackNumber = "0";
    public String userID = "";
    public String Quality = "";
    public String requestQuality = "";
    public String OriginSource = "";
    public String SoundScapeType = "";
    public String listID = "";
    public String playCase = "";
    public String PicUrl = "";
    public boolean isRadio;
    /** 1 when the source's account is signed in on the speaker. */
    public int isLogin;
    public String sourceVersion = "";
    public boolean hasMedia;
    /** A list the user made (kept as its own queue) rather than a source's own list. */
    public boolean bCustomList;
    /** Tracks of the queue as PlayList track XML, when the caller has them. */
    public String albumInfos;

    /** Resets the given item (the callers pass this item itself) to an empty queue. */
    public void clear(SourceItemBase item) {
        SourceItemBase empty = new SourceItemBase();
        for (java.lang.reflect.Field f : SourceItemBase.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    f.set(item, f.get(empty));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
