/* Stand-in for Cling 1.x org.teleal.cling.model.types.ServiceType (library not served). */
package org.teleal.cling.model.types;

/**
 * A service type "urn:NAMESPACE:service:TYPE:VERSION".
 */
public class ServiceType {
    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /** Parses "urn:ns:service:type:version"; anything else is kept whole as the type. */
    public static ServiceType valueOf(String s) {
        String[] p = s.trim().split(":");
        if (p.length == 5 && p[0].equals("urn") && p[2].equals("service")) {
            return new ServiceType(p[1], p[3], Integer.parseInt(p[4]));
        }
        return new ServiceType(null, s.trim(), 1);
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

    /** Same type name, and a version at least the one asked for. */
    public boolean implementsVersion(ServiceType that) {
        return that != null && type.equals(that.type) && version >= that.version;
    }

    @Override
    public String toString() {
        return namespace == null ? type : "urn:" + namespace + ":service:" + type + ":" + version;
    }
}
