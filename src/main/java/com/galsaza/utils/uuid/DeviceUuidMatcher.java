package com.galsaza.utils.uuid;

import java.util.Locale;

/**
 * Compares device ids given in their different forms: a UPnP UDN ("uuid:FF97F005-B058-..."), the
 * status uuid, or a cloud device uid. All reduce to one normal form: no "uuid:" prefix, no dashes,
 * upper case.
 */
public class DeviceUuidMatcher {

    private static final DeviceUuidMatcher INSTANCE = new DeviceUuidMatcher();

    public static DeviceUuidMatcher getInstance() {
        return INSTANCE;
    }

    /** The normal form; null stays null. */
    public String normalizeUuid(String uuid) {
        if (uuid == null) {
            return null;
        }
        String s = uuid.trim();
        if (s.regionMatches(true, 0, "uuid:", 0, 5)) {
            s = s.substring(5);
        }
        return s.replace("-", "").toUpperCase(Locale.US);
    }

    /** True when both ids are given and name the same device. */
    public boolean matches(String a, String b) {
        String na = normalizeUuid(a);
        return na != null && !na.isEmpty() && na.equals(normalizeUuid(b));
    }

    public boolean isSameDevice(String a, String b) {
        return matches(a, b);
    }

    public boolean isSame(String a, String b) {
        return matches(a, b);
    }

    /** The id the cloud API knows the device by. */
    public String toDeviceUid(String uuid) {
        return normalizeUuid(uuid);
    }

    public String toMatchedUuid(String uuid) {
        return normalizeUuid(uuid);
    }

    public String getUdid(String uuid) {
        return normalizeUuid(uuid);
    }
}
