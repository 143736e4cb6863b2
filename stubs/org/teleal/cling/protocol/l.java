/* Stand-in for the vendor's minified org.teleal.cling.protocol.l of a modified Cling 1.x (not served): the cache of SSDP answers. */
package org.teleal.cling.protocol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What discovery learned of each device before and beside its description: address, location,
 * scheme, boot id, USN, search target, name and how it was found. Keyed by UDN, with or without
 * the "uuid:" prefix.
 */
public class l {
    private static final l INSTANCE = new l();
    private final Map<String, a> entries = new LinkedHashMap<>();

    /** One device as discovery saw it. */
    public static class a {
        final String uuid;
        final String ip;
        final String location;
        final String security;
        final String bootId;
        final String usn;
        final String st;
        final String source;
        String name;

        public a(String uuid, String ip, String location, String security, String bootId, String usn, String st, String source, String name) {
            this.uuid = uuid;
            this.ip = ip;
            this.location = location;
            this.security = security;
            // BOOTID.UPNP.ORG is optional (UPnP 1.0 devices); a device found by its description URL has no ST
            this.bootId = bootId != null ? bootId : "";
            this.usn = usn;
            this.st = st != null ? st : "";
            this.source = source;
            this.name = name;
        }

        /** Description location URL. */
        public String b() {
            return location;
        }

        /** Device IP address. */
        public String c() {
            return ip;
        }

        /** Scheme of the device's HTTP API, "http" or "https". */
        public String e() {
            return security;
        }

        /** Device name. */
        public String f() {
            return name;
        }

        /** Device UDN ("uuid:..."). */
        public String i() {
            return uuid;
        }

        @Override
        public String toString() {
            return "{uuid=" + uuid + ", ip=" + ip + ", location=" + location + ", source=" + source + "}";
        }
    }

    /** The shared cache. */
    public static l e() {
        return INSTANCE;
    }

    private static String key(String uuid) {
        return uuid == null ? "" : uuid.startsWith("uuid:") ? uuid.substring(5) : uuid;
    }

    /** Adds or replaces the entry of a device. */
    public synchronized void put(a entry) {
        entries.put(key(entry.uuid), entry);
    }

    /** Sets the name of a known device. */
    public synchronized void setName(String uuid, String name) {
        a entry = entries.get(key(uuid));
        if (entry != null) {
            entry.name = name;
        }
    }

    /** All entries, in the order found. */
    public synchronized List<a> c() {
        return new ArrayList<>(entries.values());
    }

    /** Boot id ("" when the device announced none). */
    public String d(String uuid) {
        a x = k(uuid);
        return x == null ? null : x.bootId;
    }

    /** Location URL. */
    public String f(String uuid) {
        a x = k(uuid);
        return x == null ? null : x.location;
    }

    /** Scheme. */
    public String g(String uuid) {
        a x = k(uuid);
        return x == null ? null : x.security;
    }

    /** Name. */
    public String h(String uuid) {
        a x = k(uuid);
        return x == null ? null : x.name;
    }

    /** How the device was found: "SSDP" or "Setting". */
    public String i(String uuid) {
        a x = k(uuid);
        return x == null ? null : x.source;
    }

    /** Search target. */
    public String j(String uuid) {
        a x = k(uuid);
        return x == null ? null : x.st;
    }

    public synchronized a k(String uuid) {
        return entries.get(key(uuid));
    }

    /** USN. */
    public String l(String uuid) {
        a x = k(uuid);
        return x == null ? null : x.usn;
    }

    /** Whether any device has been found. */
    public synchronized boolean n() {
        return !entries.isEmpty();
    }

    /** Whether the device is known. */
    public boolean o(String uuid) {
        return k(uuid) != null;
    }

    /** Forgets the device. */
    public synchronized void r(String uuid) {
        entries.remove(key(uuid));
    }
}
