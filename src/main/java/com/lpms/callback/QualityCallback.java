package com.lpms.callback;

/**
 * Reply of the host's stream-quality query: the level (0 standard .. 3 master), negative when
 * unknown.
 */
public interface QualityCallback {
    void onQuality(int quality);

    void onError(Exception e);
}
