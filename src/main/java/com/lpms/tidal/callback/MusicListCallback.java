package com.lpms.tidal.callback;

import com.renlatra.service.callback.ListCallback;

/**
 * The sections a Tidal request gathered, or the error that stopped it (the Tidal list callback
 * under the name the My Music page uses).
 */
public interface MusicListCallback extends ListCallback {
}
