package com.musicapp.tidal.callback;

import com.renlatra.service.callback.ResponseCallback;

/**
 * Result of a Tidal API request as the Tidal menus take it: the reply with its ETag, or the
 * failure (the Tidal request callback under the name these callers use).
 */
public interface ResultCallback extends ResponseCallback {
}
