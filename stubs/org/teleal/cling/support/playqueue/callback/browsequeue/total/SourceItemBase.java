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
    public int TrackNumber;
    public String userID = "";
    public String Quality = "";
    public String requestQuality = "";
    public String OriginSource = "";
    public String SoundScapeType = "";
    public String listID = "";
    public String playCase = "";
    public String PicUrl = "";
    public boolean isRadio;
    /** A list the user made (kept as its own queue) rather than a source's own list. */
    public boolean bCustomList;
    /** Tracks of the queue as PlayList track XML, when the caller has them. */
    public String albumInfos;
}
