/* Stand-in for the vendor's minified org.teleal.cling.support.playqueue.callback.spotify.b_2 of a modified Cling 1.x (not served). */
package org.teleal.cling.support.playqueue.callback.spotify;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * The Spotify presets read from a speaker reply (field c).
 */
public class b_2 {
    public List<SourceItemBase> c = new ArrayList<>();
}
