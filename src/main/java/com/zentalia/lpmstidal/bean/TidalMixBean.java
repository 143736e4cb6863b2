package com.zentalia.lpmstidal.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The "mixes" object of a Tidal track: ids of the mixes built from it.
 */
public class TidalMixBean {
    @SerializedName("TRACK_MIX")
    private String trackMix;
    @SerializedName("MASTER_TRACK_MIX")
    private String masterTrackMix;

    /**
     * True when the track has a mix of either kind.
     */
    public boolean hasMix() {
        return (trackMix != null && !trackMix.isEmpty()) || (masterTrackMix != null && !masterTrackMix.isEmpty());
    }
}
