package com.streaming.tidal;

import com.renlatra.service.TidalManager;

/**
 * The Tidal state the alarm and sleep pages read; the work is done by {@link TidalManager}.
 */
public class LPMSTidalManager {
    private static final LPMSTidalManager INSTANCE = new LPMSTidalManager();

    public static LPMSTidalManager getInstance() {
        return INSTANCE;
    }

    /** The current stream quality: a name ("LOSSLESS" ...) or a bare level in text. */
    public String getQualityName() {
        return TidalManager.getInstance().getQualityName();
    }
}
