package com.galsaza.model.capability;

/**
 * The three capability bit fields of a device status: "capability", "plm_support" (input modes)
 * and "streams" (music services). Feature number n is bit n of a field.
 */
public class CapabilityState {
    public final int capability;
    public final int plmSupport;
    public final int streams;

    public CapabilityState(int capability, int plmSupport, int streams) {
        this.capability = capability;
        this.plmSupport = plmSupport;
        this.streams = streams;
    }
}
