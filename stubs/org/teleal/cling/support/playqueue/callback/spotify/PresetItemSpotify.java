/* Stand-in for the vendor's org.teleal.cling.support.playqueue.callback.spotify.PresetItemSpotify of a modified Cling 1.x (not served). */
package org.teleal.cling.support.playqueue.callback.spotify;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * A Spotify preset stored on the speaker: its preset name and tone id; isChecked marks the one
 * chosen in a list.
 */
public class PresetItemSpotify extends SourceItemBase {
    public String PresetName = "";
    public int toneid;
    public boolean isChecked;
}
