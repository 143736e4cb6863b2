/* Stand-in for Cling 1.x org.teleal.cling.support.model.item.MusicTrack (library not served). */
package org.teleal.cling.support.model.item;

/**
 * A DIDL-Lite item of class object.item.audioItem.musicTrack.
 */
public class MusicTrack extends Item {
    public MusicTrack() {
        clazz = new Class("object.item.audioItem.musicTrack");
    }

    public String getAlbum() {
        return properties.get("upnp:album");
    }

    /** The first upnp:artist, else the creator. */
    public String getFirstArtist() {
        String artist = properties.get("upnp:artist");
        return artist != null ? artist : creator;
    }

    public Integer getOriginalTrackNumber() {
        String n = properties.get("upnp:originalTrackNumber");
        try {
            return n == null ? null : Integer.valueOf(n.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
