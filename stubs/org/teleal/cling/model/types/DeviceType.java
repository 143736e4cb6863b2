/* Stand-in for Cling 1.x org.teleal.cling.model.types.DeviceType (library not served). */
package org.teleal.cling.model.types;

/**
 * A device type "urn:NAMESPACE:device:TYPE:VERSION"; toString gives that string back.
 */
public class DeviceType {
    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /** Parses "urn:ns:device:type:version"; anything else is kept whole as the type. */
    public static DeviceType valueOf(String s) {
        String[] p = s.trim().split(":");
        if (p.length == 5 && p[0].equals("urn") && p[2].equals("device")) {
            return new DeviceType(p[1], p[3], Integer.parseInt(p[4]));
        }
        return new DeviceType(null, s.trim(), 1);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return namespace == null ? type : "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
