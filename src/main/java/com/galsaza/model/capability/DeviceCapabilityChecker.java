package com.galsaza.model.capability;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tests feature bits of a CapabilityState, and maps a play medium reported by the device to the
 * input number the source lists use (the number of its plm_support bit; local storage has its own
 * codes).
 */
public class DeviceCapabilityChecker {

    private static final Map<String, Integer> MEDIUMS = new HashMap<>();

    static {
        MEDIUMS.put("line-in", 1);
        MEDIUMS.put("bluetooth", 2);
        MEDIUMS.put("extern_bluetooth", 2);
        MEDIUMS.put("external_usb", 3);
        MEDIUMS.put("pcusb", 3);
        MEDIUMS.put("optical", 4);
        MEDIUMS.put("rca", 5);
        MEDIUMS.put("co-axial", 6);
        MEDIUMS.put("fm", 7);
        MEDIUMS.put("line-in2", 8);
        MEDIUMS.put("xlr", 9);
        MEDIUMS.put("hdmi", 10);
        MEDIUMS.put("cd", 11);
        MEDIUMS.put("phono", 16);
        MEDIUMS.put("dab", 17);
        MEDIUMS.put("optical2", 18);
        MEDIUMS.put("co-axial2", 19);
        MEDIUMS.put("arc", 22);
        MEDIUMS.put("songlist-local_tf", 9998);
        MEDIUMS.put("songlist-local", 9999);
    }

    private static boolean bit(int field, int n) {
        return n >= 0 && n < 32 && ((field >> n) & 1) == 1;
    }

    public static boolean hasCapability(CapabilityState state, int n) {
        return bit(state.capability, n);
    }

    public static boolean hasPlmCapability(CapabilityState state, int n) {
        return bit(state.plmSupport, n);
    }

    public static boolean hasStreamCapability(CapabilityState state, int n) {
        return bit(state.streams, n);
    }

    /** True when feature n is set in any of the three fields. */
    public static boolean isSupported(CapabilityState state, int n) {
        return hasCapability(state, n) || hasPlmCapability(state, n) || hasStreamCapability(state, n);
    }

    /** The input number of a play medium, or -1 for a network or unknown medium. */
    public static int getMediumType(String medium) {
        if (medium == null) {
            return -1;
        }
        Integer type = MEDIUMS.get(medium.toLowerCase(Locale.US));
        return type == null ? -1 : type;
    }

    public static int fromPlayMedium(String medium) {
        return getMediumType(medium);
    }
}
