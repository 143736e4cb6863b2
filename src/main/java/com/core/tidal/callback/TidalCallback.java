package com.core.tidal.callback;

import com.renlatra.service.callback.ResponseCallback;

/**
 * Result of a Tidal API request as the detail head takes it: the reply with its ETag, or the
 * failure (the Tidal request callback under the name these callers use).
 */
public interface TidalCallback extends ResponseCallback {
}
